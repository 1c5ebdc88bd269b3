/*
 * Downloads one image from the URL in ApplicationEx.downloadImgUrl into DCIM/Camera on external
 * storage, then asks the media scanner to index it. Each start command first calls
 * DownUtil.checkStorage, which checks that storage is mounted and compares free space with the
 * remote length. That length is fetched on a worker thread the caller waits on. Only after that
 * check passes does downFile start an RxDownload, whose results come back on the main thread as
 * toasts. DownUtil keeps its state in static fields, including the Context saved by downFile and a
 * Handler that turns sendMsg flags into toasts.
 */
package com.callelia.beautycamp.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;

import com.loopj.android.http.HttpGet;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.ToastUtil;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

public class DownLoadImageService extends Service {
	public static boolean isDownloadCanceled =  false;
	/**
	 * One shared name for the file being saved. It is set by downFile and cleared to "" once the
	 * file is scanned; each completion callback scans the name its own downFile call chose.
	 */
	private static String imgDownLoadFile = "";
	public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null == intent) {
			return super.onStartCommand(intent, flags, startId);
		}

		Context context = getApplicationContext();
		// The URL comes from ApplicationEx.downloadImgUrl, not from the intent, so the intent is
		// only checked for null.
		String fileurl = ApplicationEx.downloadImgUrl;

		// checkStorage blocks this call until the length request ends; downFile runs only when
		// storage is mounted and has more free bytes than that length.
		boolean storageReady = DownUtil.checkStorage(context,fileurl);
		if (storageReady) {
			DownUtil.downFile(context, fileurl);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 异步方式 
	 */
	public static void scanFileAsync(Context ctx, String filePath) {
		// The broadcast returns at once; the scan of this one file happens later in the scanner.
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(filePath)));
		ctx.sendBroadcast(scanIntent);
	}

	public static void scanDirAsync(Context ctx, String dir) {
		Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
		scanIntent.setData(Uri.fromFile(new File(dir)));
		ctx.sendBroadcast(scanIntent);
	}

	public static class DownUtil {
		private static Context cont;
		private static int fileSize ;
		private static long downloadSize ;
		private static int downLoadFileSize ;
		public static Thread thread ;
		private static File file;
		/**
		 * Flag 2 toasts, clears downloadImgUrl and scans both the file and the folder. Flag 3
		 * toasts a cancel. Flag 4 shows msg.obj as text, so it needs a non-null obj.
		 */
		private static Handler handler = new Handler() {  
			@Override  
			public void handleMessage(android.os.Message msg) {   
			    switch (msg.what) {  
				case 2:  
					ToastUtil.show("图片已保存到相册");
					ApplicationEx.downloadImgUrl= "";
					scanFileAsync(cont, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/Camera" + File.separator + imgDownLoadFile);
					scanDirAsync(cont, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/Camera");
					imgDownLoadFile = "";
					break;
				case 3:
					ToastUtil.show("下载被取消");
					break;
				case 4:
					String msgs = msg.obj.toString();
					ToastUtil.show(msgs);
					break;
				}
				super.handleMessage(msg);  
			}
		}; 

		public static void downFile(final Context context, final String url) {  
			// Kept for the completion callback; each call overwrites the same static slot.
			cont = context;
			imgDownLoadFile =  String.valueOf(System.currentTimeMillis()) + ".jpg";
			final String fileName = imgDownLoadFile;
			final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "DCIM/Camera" +  File.separator + imgDownLoadFile; 
			ToastUtil.show("正在下载...");
			// Saved into DCIM/Camera, the folder the completion scan names (the library's own
			// default would be the Download folder).
			File folder = new File(filePath).getParentFile();
			folder.mkdirs();
			// Download and disk work run on Schedulers.io(); callbacks move to the main thread so
			// the toasts can run. onNext ignores progress updates.
			RxDownload.getInstance().download(url, imgDownLoadFile, folder.getPath())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<DownloadStatus>() {
						@Override
						public void onCompleted() {
							ToastUtil.show("下载成功，图片已保存到您的相册");
							ApplicationEx.downloadImgUrl= "";
							scanFileAsync(cont, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/Camera" + File.separator + fileName);
							// Clears the shared name only if no later downFile replaced it. If
							// call A picked a.jpg and call B then picked b.jpg, A's completion
							// leaves b.jpg for B.
							if (fileName.equals(imgDownLoadFile)) {
								imgDownLoadFile = "";
							}
						}

						@Override
						public void onError(Throwable e) {
							// downloadImgUrl stays set on failure, and no scan is sent.
							ToastUtil.show("下载失败");
						}

						@Override
						public void onNext(DownloadStatus downloadStatus) {
						}
					});
		} 

		//建立目录，用于保存下载文件
		public static void makeRootDirectory(String filePath) {
			// Creates only the last folder of filePath; a missing parent makes mkdir return false,
			// and any exception is swallowed.
			File file = null;
			try { 
				file = new File(filePath); 
				if (!file.exists()) { 
					file.mkdir(); 
				} 
			} catch (Exception e) { 
			} 
		} 

		public static boolean checkStorage(Context context,String url) {
			boolean sdCardExit = Environment.getExternalStorageState() // 判断sd卡是否存在
					.equals(Environment.MEDIA_MOUNTED);
			if (!sdCardExit) {
				sendMsg(4, "SD卡不可用，检查是否存在SD卡。或者检查USB连接方式是否为磁盘驱动器方式。");
				return false;
			} else {
				// Worked case: 1000 free blocks of 4096 bytes give 4,096,000 bytes, so a
				// 5,000,000-byte image is refused with flag 4. A length of 0 (failed request) or
				// -1 (unknown length) passes as long as any byte is free.
				long fileSize = checkFileSize(url);
				File path = Environment.getExternalStorageDirectory(); 
				StatFs stat = new StatFs(path.getPath()); 
				long blockSize = stat.getBlockSize(); 
				long availableBlocks = stat.getAvailableBlocks(); 
				long availSize = availableBlocks * blockSize;
				if(availSize <= fileSize){
					sendMsg(4, "存贮空间不足，请卸载一些应用释放存贮空间！");
					return false;
				}else{
					return true;
				}
			}
		}

		private static long checkFileSize(final String url){
			// Reset so a failed request returns 0 rather than an earlier length.
			downloadSize = 0;
			// Network calls are refused on the main thread, so the request runs on its own thread
			// and the caller joins it for the result.
			Thread sizeThread = new Thread(new Runnable() {
				@Override
				public void run() {

					HttpClient client = new DefaultHttpClient();  
					HttpGet get = new HttpGet(url);  
					HttpResponse response;  
					try {  
						response = client.execute(get);  
						HttpEntity entity = response.getEntity();  
						downloadSize = (int) entity.getContentLength();
					} catch (ClientProtocolException e) {  
						LogUtil.d("DownUtil", e.getMessage());  
					} catch (IOException e) {  
						LogUtil.d("DownUtil", e.getMessage());  
					}  
					client.getConnectionManager().shutdown();
				}
			});
			sizeThread.start();
			try {
				sizeThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return downloadSize;
		}

		/**
		 * 发送消息
		 */
		public static void sendMsg(int flag,Object file) {
			Message msg = new Message();
			msg.what = flag;
			// obj stays null when file is null, so flag 4 must always come with a message.
			if(null!=file){
				msg.obj  = file;
			}
			handler.sendMessage(msg);
		}

		/**
		 * Reads a file from the app's private storage through cont, so downFile must have run
		 * first. available() is taken as the whole length, and "" is returned on any failure.
		 */
		public String readFileData(String fileName) {
			String res="";
			FileInputStream fin = null;
			try{
				fin = cont.openFileInput(fileName);
				int lenght = fin.available();       
				byte [] buffer = new byte[lenght];  
				fin.read(buffer);   
				res = EncodingUtils.getString(buffer, "UTF-8");   
			}
			catch(Exception e){
				e.printStackTrace();   
			}
			finally{
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return res;
		}

		private static void down(Context mContext,String apkFileName) {  
			update(mContext,apkFileName);  
		}  

		private static void update(Context mContext,String apkFileName) {  
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}  

	}
}
