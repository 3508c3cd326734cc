/*
 * Serves asset bundles from the app's own packaged assets. downloadAssets copies a named asset
 * into cacheDir/bundles, getAssetsPath finds that copy, and removeDownloadedAssets deletes it.
 * Progress and outcome go through reportMsg to the callback set by init. Every path is built from
 * the current activity in GlobalHelper, so one must be set before these calls. Cancel, pause and
 * resume only log.
 */
package com.games.gp.sdks.google;

import android.app.Activity;

import com.games.gp.sdks.google.models.AppBundleResult;
import com.games.gp.sdks.google.models.AssetBundlePath;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppBundleLogic {
	/**
	 * Receives each AppBundleResult; while it is null, reports are dropped.
	 */
	private static Action<AppBundleResult> mCallback;

	public static void init( Action<AppBundleResult> callback )
	{
		mCallback = callback;
	}

	/**
	 * 上报客户端结果
	 */
	private static void reportMsg( String assetName, int status, String msg )
	{
		AppBundleResult rst = new AppBundleResult();
		rst.assetName = assetName;
		rst.msg = msg;
		rst.status = status;

		if( mCallback != null )
		{
			mCallback.onResult( rst );
		}
	}

	/**
	 * 获取bundle本地地址
	 */
	public static AssetBundlePath getAssetsPath( String assetName , String key )
	{
		// The bundle path is cacheDir/bundles/<assetName>, and the file's existence is the only
		// test for a finished copy.
		File f = new File( GlobalHelper.getmCurrentActivity().getCacheDir().getAbsolutePath() + File.separator + "bundles" + File.separator + assetName );
		if( !f.exists() )
		{
			return null;
		}

		AssetBundlePath pb = new AssetBundlePath();
		pb.path = f.getAbsolutePath();
		// The whole file is the bundle, so offset is 0 and size is the file length.
		pb.offset = 0;
		pb.size = f.length();

		return pb;
	}

	/**
	 * 下载bundle asset（从本地assets复制到缓存目录）
	 */
	public static void downloadAssets( String assetPackName )
	{
		Logger.i( "local downloadAssets: " + assetPackName );

		Activity activity = GlobalHelper.getmCurrentActivity();

		try {
			// Status 2 reports carry a progress fraction as text in msg, stepping through "0",
			// "0.5000", "0.7500" and "1".
			reportMsg( assetPackName, 2, "0" );

			// The asset is opened before the cache check, so an asset missing from the APK ends in
			// status 5 even when a cached copy exists.
			InputStream is = activity.getAssets().open( assetPackName );
			byte[] buff = new byte[1024];
			int length = 0;
			File f = new File( activity.getCacheDir().getAbsolutePath() + File.separator + "bundles" + File.separator + assetPackName );
			reportMsg( assetPackName, 2, "0.5000" );

			// A file that is already present is reused without copying, and status 4 is sent
			// straight away.
			if( !f.exists() ) {
				File p = f.getParentFile();
				if( !p.exists() )
				{
					p.mkdir();
				}
				f.createNewFile();


				FileOutputStream fos = new FileOutputStream( f );
				reportMsg( assetPackName, 2, "0.7500" );

				try {
					while( ( length = is.read( buff ) ) != -1 )
					{
						fos.write( buff, 0, length );
					}
					fos.flush();
				}
				catch ( IOException e ) {
					// A partial copy must not count as cached on the next request.
					f.delete();
					throw e;
				}
				finally {
					is.close();
					fos.close();
				}

				reportMsg( assetPackName, 2, "1" );
				reportMsg( assetPackName, 4, "" );
			}
			else
			{
				is.close();
				reportMsg( assetPackName, 4, "" );
			}
		}
		catch ( IOException e ) {
			e.printStackTrace();
			reportMsg( assetPackName, 5, "test error" );
		}
	}

	/**
	 * 取消下载
	 */
	public static void cancelDownload( String assetPackName )
	{
		Logger.i( "local cancelDownload" );
	}

	/**
	 * 删除缓存包
	 */
	public static void removeDownloadedAssets( String assetPackName )
	{
		Logger.i( "local removeDownloadedAssets" );

		Activity activity = GlobalHelper.getmCurrentActivity();
		File f = new File( activity.getCacheDir().getAbsolutePath() + File.separator + "bundles" + File.separator + assetPackName );

		if( f.exists() )
		{
			f.delete();
		}
	}

	public static void onPause() {
		Logger.i( "local onPause" );
	}

	public static void onResume() {
		Logger.i( "local onResume" );
	}
}
