/*
 * Hand-written implementation of SellerApi that sends each endpoint as a Spring RestTemplate GET.
 * Each method builds a URL template from baseUrl plus the endpoint path, puts each placeholder
 * value into a map keyed by placeholder name, calls exchange and returns the response body. A
 * NestedRuntimeException goes to the handler set through setRestErrorHandler, and the method then
 * returns null; with no handler the exception propagates. setRestErrorHandler must be called
 * before a request for that request's failure to be handled.
 */
package com.solsator.www.net.api;

import android.content.Context;

import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class SellerRestClient implements SellerApi {
	private String baseUrl;
	private RestTemplate restTemplate;

	/**
	 * Null until setRestErrorHandler is called; while it is null, failures are rethrown to the
	 * caller.
	 */
	private RestErrorHandler errorHandler;

	public SellerRestClient(Context context) {
		baseUrl = "http://seller-api.example/api.php";
		restTemplate = new RestTemplate();
		// Added to the converter list the template already holds, matching the converters named on
		// SellerApi.
		restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
	}

	/**
	 * Replaces any earlier handler; passing null brings back rethrowing.
	 */
	public void setRestErrorHandler(RestErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public String bindSeller(String token, String username, String password) {
		String result = null;
		try {
			String url = baseUrl + "?r=/account/seller"
					+ "&appcode=YOUR_APPCODE" + "&token={token}&username={username}"
					+ "&password={password}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("username", username);
			urlVariables.put("token", token);
			urlVariables.put("password", password);
			// exchange fills each {name} in the template from urlVariables by key, so the order of
			// the put calls does not matter, but every placeholder needs a matching key.
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				// The handler takes the exception and result stays null, so callers must treat a
				// null return as a possible failure.
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String getSellerOrderInfo(String token, String order) {
		String result = null;
		try {
			// Same query shape as getOrderStatus, except that the order value is sent under the
			// key order rather than orderid.
			String url = baseUrl + "?r=/order/info_seller"
					+ "&appcode=YOUR_APPCODE" + "&token={token}&order={order}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("order", order);
			urlVariables.put("token", token);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String updatePassword(String token, String scrap_password,
			String fresh_password, String confi_password) {
		String result = null;
		try {
			String url = baseUrl
					+ "?r=/member/updatepassword" + "&appcode=YOUR_APPCODE"
					+ "&token={token}&scrap_password={scrap_password}"
					+ "&fresh_password={fresh_password}"
					+ "&confi_password={confi_password}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			// The four keys must match the template's placeholder spellings exactly, including the
			// scrap_, fresh_ and confi_ prefixes, or expansion cannot find a value.
			urlVariables.put("confi_password", confi_password);
			urlVariables.put("token", token);
			urlVariables.put("scrap_password", scrap_password);
			urlVariables.put("fresh_password", fresh_password);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String getMemberInfo(String token) {
		String result = null;
		try {
			// A token-only request; getContactInfo and logout follow the same pattern and differ
			// only in the r path.
			String url = baseUrl + "?r=/member/info"
					+ "&appcode=YOUR_APPCODE" + "&token={token}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("token", token);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String getContactInfo(String token) {
		String result = null;
		try {
			String url = baseUrl + "?r=/contact/info"
					+ "&appcode=YOUR_APPCODE" + "&token={token}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("token", token);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String getManagedOrders(String token, String status, int page) {
		String result = null;
		try {
			String url = baseUrl + "?r=/order/manage_seller"
					+ "&appcode=YOUR_APPCODE"
					+ "&token={token}&status={status}&page={page}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			// page is boxed to Integer and expanded through its string form, so page 2 becomes
			// page=2 in the query.
			urlVariables.put("page", page);
			urlVariables.put("status", status);
			urlVariables.put("token", token);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String checkVersion(String token, String build) {
		String result = null;
		try {
			// type=3 is literal text in the URL, not a placeholder, so the map holds only token
			// and build.
			String url = baseUrl + "?r=/version/query"
					+ "&appcode=YOUR_APPCODE"
					+ "&token={token}&build={build}&type=3";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("token", token);
			urlVariables.put("build", build);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String logout(String token) {
		String result = null;
		try {
			String url = baseUrl + "?r=/account/logout"
					+ "&appcode=YOUR_APPCODE" + "&token={token}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("token", token);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String getOrderStatus(String token, String order) {
		String result = null;
		try {
			// The template's placeholder is {order} while the query key is orderid; the map key
			// must follow the placeholder name, not the query key.
			String url = baseUrl + "?r=/order/status"
					+ "&appcode=YOUR_APPCODE" + "&token={token}&orderid={order}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("order", order);
			urlVariables.put("token", token);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String confirmPickup(String token, String order) {
		String result = null;
		try {
			// Differs from acceptOrder only in the r path.
			String url = baseUrl + "?r=/order/pickok"
					+ "&appcode=YOUR_APPCODE" + "&token={token}&order={order}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("order", order);
			urlVariables.put("token", token);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String acceptOrder(String token, String order) {
		String result = null;
		try {
			// Differs from confirmPickup only in the r path.
			String url = baseUrl + "?r=/order/orders"
					+ "&appcode=YOUR_APPCODE" + "&token={token}&order={order}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("order", order);
			urlVariables.put("token", token);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

	public String getToken(long time, String sign) {
		String result = null;
		try {
			// No token placeholder here; the map carries only sign and time.
			String url = baseUrl + "?r=/token/get"
					+ "&appcode=YOUR_APPCODE" + "&time={time}&sign={sign}";
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("sign", sign);
			// time is a long boxed to Long and written as its decimal digits.
			urlVariables.put("time", time);
			ResponseEntity<String> responseEntity = restTemplate.exchange(url,
					HttpMethod.GET, null, String.class, urlVariables);
			result = responseEntity.getBody();
		} catch (NestedRuntimeException e) {
			if (errorHandler != null) {
				errorHandler.onRestClientExceptionThrown(e);
			} else {
				throw e;
			}
		}
		return result;
	}

}
