/*
 * Checks the server for a newer version, asks the user, downloads the package to external storage
 * and opens the installer. checkUpdate fetches the newest version and shows the prompt.
 * UpdateConfirmListener then opens a progress dialog and starts DownloadThread, which writes the
 * file and reports through handler. handler moves the progress bar and, when the download ends,
 * verifies the package before launching the install. The thread and the dialogs share cancelled,
 * progress, downloadDir, progressBar and progressDialog through this object.
 */
package com.mibelix.problem.support;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.MainActivity;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.VersionBean;
import com.mibelix.problem.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

@SuppressLint("NewApi")
public final class UpdateChecker {
	Dialog progressDialog;
	ProgressBar progressBar;

	/**
	 * Must be the MainActivity hosting the check, since checkUpdate casts it.
	 */
	Context context;
	/**
	 * Set by UpdateCancelListener on the UI thread and read by DownloadThread after each chunk.
	 */
	boolean cancelled=false;//用户取消下载
	private int progress;// 当前进度
	private String downloadDir; //下载目录
	/**
	 * Replaced by the server's path in checkUpdate before the prompt that can start a download is
	 * shown.
	 */
	private String apkUrl = "http://openbox.mobilem.360.cn/index/d/sid/2268481" ;
	private String apkName = "mibelix.apk";//下载后文件名
	
	public UpdateChecker(Context context)
	{
		this.context=context;
	}
	
	/**
	 * 检测软件更新
	 */
	public void checkUpdate()
	{
		HttpUtils httpUtils = HttpUtils.getInstance();
		httpUtils.get(true, context, "https://www.app-server.example/gs/version/newest?os=ANDROID", new MyResponseHandler<VersionBean>(new VersionBean(), false, (MainActivity)context){
			
			@Override
			protected void onEvent(Event event) {
				if(event.isSuccess()){
					VersionBean versionBean = (VersionBean) event.getReturnParamAtIndex(0);
					apkUrl = versionBean.getPath();
	        		int currentVersion = getVersionCode(context);
	        		// Only a strictly greater server version shows the prompt: "12" against an
	        		// installed code of 11 prompts, while 11 does not. A non-numeric version
	        		// throws NumberFormatException.
	        		if(Integer.valueOf(versionBean.getVersion()) > currentVersion){
	        			// 版本号大于当前版本号，显示升级对话框
	        			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
	    				builder.setTitle(R.string.soft_update_title);
	    				builder.setMessage(R.string.soft_update_info);
	    				// 更新
	    				builder.setPositiveButton(R.string.soft_update_updatebtn,
	    						new UpdateConfirmListener(UpdateChecker.this));
	    				// 稍后更新
	    				builder.setNegativeButton(R.string.soft_update_later,
	    						new UpdateLaterListener(UpdateChecker.this));
	    				Dialog noticeDialog = builder.create();
	    				noticeDialog.show();
	        		}
				}else {
					CommonUtils.showEventMessage(event);
				}
			}
		});
	}
	
	/**
	 * 获取软件版本号
	 */
	private static int getVersionCode(Context context) {
		// Stays 0 when the package cannot be found, so any positive server version then counts as
		// newer.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					"com.mibelix.problem", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	} 
	
	/**
	 * 校验下载的安装包与当前已安装应用的包名和签名一致
	 */
	private boolean hasInstalledSignature(File apkFile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		// Rejects files that cannot be parsed, carry no signatures or declare another package
		// name.
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !"com.mibelix.problem".equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo("com.mibelix.problem", PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so the
			// download must carry exactly the installed app's signatures.
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
 	/**
	 * 更新下载进度，下载完毕后安装
	 */
	
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that built this object, because the no-argument Handler
		// binds to it, so UpdateChecker must be created on the UI thread for the progress bar
		// updates.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//1表示下载中
			case 1:
				// 设置进度条位置
				progressBar.setProgress(progress);
				break;
			//2表示下载完毕
			case 2:
				//自动安装apk文件
				File file = new File(downloadDir , apkName);
				if (file.exists())
				{
					// A package that fails the check is deleted and nothing is installed.
					if (!hasInstalledSignature(file)) {
						file.delete();
						break;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Opens the system installer on the downloaded file through a file URI.
					intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
					context.startActivity(intent);
					return;
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 下载线程
	 */
	final class DownloadThread extends Thread {
		@Override
		public void run() {
			// When external storage is not mounted, nothing is downloaded and the dialog is only
			// dismissed.
			try {
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// downloadDir is set here, before message 2 can reach the handler that reads
					// it.
					downloadDir=sdpath + "download";
					URL url = new URL(apkUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(downloadDir);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last directory level.
						file.mkdir();
					}
					File apkFile = new File(downloadDir, apkName);
					// Overwrites any earlier download with the same file name.
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// progress is count as a percentage of the content length; for example,
						// 512000 of 1024000 bytes gives 50, which message 1 copies to the bar.
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						handler.sendEmptyMessage(1);
						// read returns -1 at the end of the stream, which sends message 2 and ends
						// the loop; a cancel exits through the while test instead, sends no
						// message 2 and so installs nothing.
						if (numread <= 0) {
							// 下载完成
							handler.sendEmptyMessage(2);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelled);// 点击取消就停止下载.
					fos.close();
					is.close();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Errors are only printed, and the dialog is still dismissed below; no install
				// message is sent unless the end of the stream was reached.
				e.printStackTrace();
			}
			// 取消下载对话框显示
			progressDialog.dismiss();
		}
	}
}
