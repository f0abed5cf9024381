/*
 * Declares the seller service's endpoints as AndroidAnnotations REST methods. Each @Get path is
 * appended to the root URL, each {name} placeholder is filled from the parameter of that name, and
 * the raw response body is returned as a String. Every call is a GET with appcode fixed in the
 * query string, and every call except getToken takes a token. Extending RestClientErrorHandling
 * adds setRestErrorHandler, which SellerRestClient implements to send request failures to a
 * handler.
 */
package com.solsator.www.net.api;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;

@Rest(converters = { FormHttpMessageConverter.class, StringHttpMessageConverter.class }, rootUrl = "http://seller-api.example/api.php")
public interface SellerApi extends RestClientErrorHandling {

	// The one call without a token; the caller supplies time and sign instead.
	@Get("?r=/token/get&appcode=YOUR_APPCODE"
			+ "&time={time}&sign={sign}")
	public String getToken(long time, String sign);

	@Get("?r=/account/logout&appcode=YOUR_APPCODE"
			+ "&token={token}")
	public String logout(String token);
	
	/**
	 * 商家接单
	 * @param token
	 * @param order
	 */
	@Get("?r=/order/orders&appcode=YOUR_APPCODE"
			+ "&token={token}&order={order}")
	public String acceptOrder(String token, String order);
	
	/**
	 * 获取管理中的订单列表
	 * @param token
	 * @param status
	 * @param page
	 */
	@Get("?r=/order/manage_seller&appcode=YOUR_APPCODE"
			+ "&token={token}&status={status}&page={page}")
	public String getManagedOrders(String token, String status, int page);
	
	/**
	 * 商家绑定
	 * @param token
	 * @param username
	 * @param password
	 */
	@Get("?r=/account/seller&appcode=YOUR_APPCODE"
			+ "&token={token}&username={username}&password={password}")
	public String bindSeller(String token, String username, String password);
	
	/**
	 * 修改密码
	 * @param token
	 * @param scrap_password
	 * @param fresh_password
	 * @param confi_password
	 */
	@Get("?r=/member/updatepassword&appcode=YOUR_APPCODE"
			+ "&token={token}&scrap_password={scrap_password}&fresh_password={fresh_password}" +
			"&confi_password={confi_password}")
	public String updatePassword(String token, String scrap_password, String fresh_password, String confi_password);
	
	@Get("?r=/member/info&appcode=YOUR_APPCODE"
			+ "&token={token}")
	public String getMemberInfo(String token);
	
	/**
	 * 确认取餐
	 * @param token
	 * @param order
	 */
	@Get("?r=/order/pickok&appcode=YOUR_APPCODE"
			+ "&token={token}&order={order}")
	public String confirmPickup(String token, String order);
	
	@Get("?r=/contact/info&appcode=YOUR_APPCODE"
			+ "&token={token}")
	public String getContactInfo(String token);
	
	@Get("?r=/order/info_seller&appcode=YOUR_APPCODE"
			+ "&token={token}&order={order}")
	public String getSellerOrderInfo(String token, String order);
	
	/**
	 * 获取订单状态
	 * @param token
	 * @param order
	 */
	@Get("?r=/order/status&appcode=YOUR_APPCODE"
			+ "&token={token}&orderid={order}")
	public String getOrderStatus(String token, String order);
	
	/**
	 * 查询版本
	 * @param token
	 * @param build
	 */
	@Get("?r=/version/query&appcode=YOUR_APPCODE"
			+ "&token={token}&build={build}&type=3")
	public String checkVersion(String token, String build);
}
