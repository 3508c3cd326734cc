/*
 * Measures network quality by running the system ping command and parsing its summary lines. It
 * reports the loss rate and scaled times as analytics events through Analystics.Send; each failure
 * case is reported instead as a Ping_Fail event with its own code.
 */
package com.games.gp.sdks.analysis;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingUtil {

	public static void pingServer() {

		String ipAddress = "8.8.8.8"; // 要ping的服务器IP地址
		int packetCount = 10; // 要发送的ICMP包数量

		// 构建ping命令
		String pingCommand = "ping -c " + packetCount + " " + ipAddress;

		Process process = null;
		BufferedReader reader = null;

		try {
			process = Runtime.getRuntime().exec(pingCommand);

			// 若结果为空，则认为失败
			if(process == null){
				Analystics.Send("Ping_Fail", "1", "");
				return;
			}

			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line;

			// Matches the summary line: "10 packets transmitted, 10 received, 0% packet loss, time
			// 9012ms" gives 10, 10, 0 and 9012. The required "%" keeps per-reply lines from
			// matching.
			Pattern pattern_stat = Pattern.compile("(\\d+).*?(\\d+).*?(\\d+)%.*?(\\d+)ms");
			// Matches the rtt line of four slash-separated decimals ending in " ms", giving min,
			// avg, max and mdev in that order.
			Pattern pattern_rtt = Pattern.compile(".*?([\\d.]+)/([\\d.]+)/([\\d.]+)/([\\d.]+) ms");
			int totalTime = -1;
			int lossRate = -1;
			float min = -1;
			float avg = -1;
			float max = -1;
			float mdev = -1;

			boolean hasResult = false;

			while ((line = reader.readLine()) != null) {
				Log.e("Unity",line);
				hasResult = true;

				Matcher matcher = pattern_stat.matcher(line);
				if (matcher.find()) {
					int total = Integer.parseInt(matcher.group(1));  // 发送的总个数
					int received = Integer.parseInt(matcher.group(2));  // 接收到的个数
					lossRate = Integer.parseInt(matcher.group(3)); // 丢包率
					totalTime = Integer.parseInt(matcher.group(4));  // 总的时间

					Log.i("Unity","total="+total);
					Log.i("Unity","received="+received);
					Log.i("Unity","lossRate="+lossRate);
					Log.i("Unity","totalTime="+totalTime);
				} else {
					matcher = pattern_rtt.matcher(line);
					if (matcher.find()) {
						min = Float.parseFloat(matcher.group(1));
						avg = Float.parseFloat(matcher.group(2));
						max = Float.parseFloat(matcher.group(3));
						mdev = Float.parseFloat(matcher.group(4));

						Log.i("Unity","min="+min);
						Log.i("Unity","avg="+avg);
						Log.i("Unity","max="+max);
						Log.i("Unity", "mdev=" + mdev);
					}
				}
			}
			process.waitFor();
			if(hasResult){
				// If the summary line never matched, both values stay -1 and code 3 is sent. Times
				// are divided by 50, so 9012ms becomes 180. avg is cast before dividing, so 75.6
				// becomes 75 and then 1, and an unparsed avg of -1 becomes 0.
				if(totalTime > 0 || lossRate > 0){
					Analystics.Send("Ping_Total",""+totalTime/50,"");
					Analystics.Send("Ping_Avg",""+(int)avg/50,"");
					Analystics.Send("Ping_Loss",""+lossRate,"");
				}else{
					Analystics.Send("Ping_Fail","3","");
				}
			}else{
				// With no stdout at all, the first stderr line is logged and code 2 is sent.
				String errorLine = new BufferedReader(new InputStreamReader(process.getErrorStream())).readLine();
				Log.i("Unity",""+errorLine);
				Analystics.Send("Ping_Fail","2","");
			}


		} catch (Exception e) {
			Log.e("Unity",e.getMessage());
		} finally {
			if (process != null) {
				process.destroy();
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {

			}
		}
	}
}
