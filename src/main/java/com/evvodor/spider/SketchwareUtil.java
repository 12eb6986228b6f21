/*
 * Static helpers shared by the screens: a short toast, a check for an active connected network, a
 * random integer within an inclusive range, and reading a stream in full into a String.
 */
package com.evvodor.spider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class SketchwareUtil {
	
	public static void showMessage(Context _context, String _s) {
		Toast.makeText(_context, _s, Toast.LENGTH_SHORT).show();
	}
	
	public static boolean isConnected(Context _context) {
		ConnectivityManager _connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo _activeNetworkInfo = _connectivityManager.getActiveNetworkInfo();
		return _activeNetworkInfo != null && _activeNetworkInfo.isConnected();
	}
	
	public static int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both ends are inclusive: 1 and 6 give nextInt(6) + 1, so 1..6. A _max below _min makes
		// nextInt throw.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	public static String copyFromInputStream(InputStream _inputStream) {
		ByteArrayOutputStream _outputStream = new ByteArrayOutputStream();
		byte[] _buf = new byte[1024];
		int _i;
		// The streams are closed only after a full read. An IOException skips the closes, and the
		// method returns what was read so far, decoded with the platform default charset.
		try {
			while ((_i = _inputStream.read(_buf)) != -1) {
				_outputStream.write(_buf, 0, _i);
			}
			_outputStream.close();
			_inputStream.close();
		} catch (IOException e) {
		}
		return _outputStream.toString();
	}
}
