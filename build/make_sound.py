# Writes src/main/res/raw/receiver_order.wav: a 0.5 s 880 Hz beep, 8 kHz mono 8-bit.
import math, os, wave
out = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'raw', 'receiver_order.wav')
w = wave.open(out, 'wb')
w.setnchannels(1); w.setsampwidth(1); w.setframerate(8000)
w.writeframes(bytes(int(128 + 80 * math.sin(2 * math.pi * 880 * i / 8000)) for i in range(4000)))
w.close()
