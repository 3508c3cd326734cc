/*
 * Public entry for asset-bundle handling that forwards each public call to AppBundleLogic. init
 * passes the callback on to AppBundleLogic, which reports download results through it, so init
 * must run before downloadAssets for any result to reach the caller.
 */
package com.games.gp.sdks.google;

import com.games.gp.sdks.google.models.AppBundleResult;
import com.games.gp.sdks.google.models.AssetBundlePath;
import com.games.gp.sdks.inf.Action;

public class AppBundleHelper {

	/**
	 * Stored by init and handed on to AppBundleLogic.
	 */
	private static Action<AppBundleResult> mCallback;

	public static void init( Action<AppBundleResult> callback )
	{
		mCallback = callback;
		AppBundleLogic.init( mCallback );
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
		// Returns null while the bundle has not yet been copied into the cache.
		return AppBundleLogic.getAssetsPath( assetName , key );
	}

	/**
	 * 下载bundle asset
	 */
	public static void downloadAssets( String assetPackName )
	{
		AppBundleLogic.downloadAssets( assetPackName );
	}

	/**
	 * 取消下载
	 */
	public static void cancelDownload( String assetPackName )
	{
		AppBundleLogic.cancelDownload( assetPackName );
	}

	/**
	 * 删除缓存包
	 */
	public static void removeDownloadedAssets( String assetPackName )
	{
		AppBundleLogic.removeDownloadedAssets( assetPackName );
	}

	public static void onPause() {
		AppBundleLogic.onPause();
	}

	public static void onResume() {
		AppBundleLogic.onResume();
	}
}
