/*
 * Uploads local files to Alibaba Cloud OSS and downloads training videos and audio to external
 * storage, exposing both as RxJava 1 observables. The upload entry points get an OSSToken, from a
 * local cache, from the server, or through an HTTP call in uploadFiles. They build an OSSClient
 * from it with getOSSClient, run one blocking putObject per file through getPutResultObservable,
 * and gather the generated object keys into a list. The download entry points take DownloadFile
 * lists built by the getUnDownload* scanners, which compare each server URL's last path segment
 * with three fixed directories on external storage, and queue only the files that are absent. Each
 * queued download reports through a listener backed by an AsyncSubject, and flatMap with toList
 * merges the per-file results into one list.
 */
package com.callelia.beautycamp.api;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.QMallPhotoVO;
import com.callelia.beautycamp.model.TrainingSportMetaModel;
import com.callelia.beautycamp.model.VoiceDto;
import com.callelia.beautycamp.utils.DoubleUtil;
import com.callelia.beautycamp.utils.FileUtils;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.upload.UploadService;
import com.callelia.beautycamp.view.RoundProgressBar;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.AsyncSubject;

/**
 * Every member the methods use is static, so no instance is needed, and each upload or download
 * call builds its own client, lists and callbacks.
 */
public class OSSClientHelper {

    /**
     * Local target directories for the three kinds of downloaded media. A file's local path is one
     * of these followed by the last segment of its server URL, and each ends with a slash so that
     * plain concatenation gives a valid path. They are resolved once, when the class loads.
     */
    public final static String VIDEO_REPEAT_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beautyCamp/training/repeat/";
    public final static String VIDEO_EXPLAIN_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beautyCamp/training/explain/";
    public final static String MUSIC_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beautyCamp/training/music/";

    /**
     * Evaluated when the class loads, so ApplicationEx.getInstance() is called at that moment.
     * getTrainingJsonPath appends a server file name to this directory inside the app's internal
     * files area.
     */
    public final static String JSON_BASE_PATH= ApplicationEx.getInstance().getFilesDir().getAbsolutePath()+"/";
    public static OSSClient client;
    private ApplicationEx applicationEx;

    /**
     * Builds a new OSSClient for the token's endpoint. Credentials come from an anonymous
     * federation provider that reads the four token fields each time the SDK asks for them. If
     * reading them throws, the exception is printed and null goes back to the SDK. Every call
     * creates a fresh client, so callers build one per batch and share it across that batch's
     * puts.
     */
    public static OSSClient getOSSClient(Context context,OSSToken ossToken) {
        OSSCredentialProvider credetialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                OSSFederationToken token = null;
                try {
                    String accessKeyId = ossToken.getAccessKeyId();
                    String accessKeySecret = ossToken.getAccessKeySecret();
                    String securityToken = ossToken.getSecurityToken();
                    String expiration = ossToken.getExpiration();
                    token = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken,expiration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return token;
            }
        };
        // Connection and socket timeouts of 30 s each, at most 5 requests in flight, and up to 2
        // retries after a failed request.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        return new OSSClient(context, ossToken.getEndPoint(), credetialProvider, conf);
    }

    /**
     * Uploads every local path in the list and emits one list of object keys, each beginning with
     * '/'. The cached local token is tried first. concat subscribes to the server source only when
     * the local source completes without a non-null token, and take(1) stops after the first
     * usable one. If neither source yields a token, the outer subscriber gets a
     * NullPointerException.
     */
    public static Observable<List<String>> getPutResultObservable(final List<String> paths){
        return Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(final Subscriber<? super List<String>> subscriber) {
                final UploadService uploadService = new UploadService();
                Observable.concat(uploadService.getOSSTokenFromLocal(),uploadService.getOSSTokenFromServer()).filter(new Func1<OSSToken, Boolean>() {
                    @Override
                    public Boolean call(OSSToken ossToken) {
                        return ossToken != null;
                    }
                }).take(1).subscribe(new Subscriber<OSSToken>() {
                    // Set in onNext. onCompleted uses it to tell a delivered token apart from both
                    // sources finishing empty.
                    private boolean received;

                    @Override
                    public void onCompleted() {
                        if (!received) {
                            subscriber.onError(new NullPointerException());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(final OSSToken ossToken) {
                        received = true;
                        // Collects keys in completion order, which can differ from the order of
                        // paths. Results are observed on the main thread, so only that thread adds
                        // to this list.
                        final List<String> uploadPaths = new ArrayList<>();
                        // One client per batch, built from the token just received and shared by
                        // every upload below.
                        final OSS ossClient = getOSSClient(ApplicationEx.getAppContext(),ossToken);
                        // flatMap subscribes each single-file upload on the same io thread, and
                        // each one blocks inside putObject until it finishes, so the files go up
                        // one after another rather than in parallel. The first failed upload ends
                        // the chain through onError.
                        Observable.from(paths).flatMap(new Func1<String, Observable<String>>() {
                            @Override
                            public Observable<String> call(String path) {
                                return getPutResultObservable(path,ossToken,ossClient);
                            }
                        }).filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String uploadPath) {
                                // Drops empty keys, so they never count toward the size compared
                                // in onCompleted.
                                return !StringUtils.isEmpty(uploadPath);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {
                                        // The list reaches the outer subscriber only when every
                                        // input path produced a key. For example, 3 paths with 3
                                        // keys emit the list and complete, while 3 paths with 2
                                        // keys emit nothing.
                                        if (uploadPaths.size()==paths.size()){
                                            subscriber.onNext(uploadPaths);
                                            subscriber.onCompleted();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        subscriber.onError(e);
                                    }

                                    @Override
                                    public void onNext(String s) {

                                        // Keys are built without a leading slash, so one is added
                                        // here: 'img/a.jpg' becomes '/img/a.jpg'. A key that
                                        // already starts with '/' is kept unchanged.
                                        if(!StringUtils.isEmpty(s) && !s.startsWith("/")){
                                            s="/"+s;
                                        }
                                        uploadPaths.add(s);
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Same flow as the list overload above, except that the token comes from
     * getHmOSSTokenFromServer rather than from the local cache and the regular server source. The
     * per-file upload, the slash prefixing and the completion rule are the same.
     */
    public static Observable<List<String>> getHmPutResultObservable(final List<String> paths){
        return Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(final Subscriber<? super List<String>> subscriber) {
                final UploadService uploadService = new UploadService();
                Observable.concat(uploadService.getHmOSSTokenFromServer(),uploadService.getHmOSSTokenFromServer()).filter(new Func1<OSSToken, Boolean>() {
                    @Override
                    public Boolean call(OSSToken ossToken) {
                        return ossToken != null;
                    }
                }).take(1).subscribe(new Subscriber<OSSToken>() {
                    private boolean received;

                    @Override
                    public void onCompleted() {
                        if (!received) {
                            subscriber.onError(new NullPointerException());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(final OSSToken ossToken) {
                        // Marks that a token arrived, so the following onCompleted does not report
                        // a NullPointerException.
                        received = true;
                        final List<String> uploadPaths = new ArrayList<>();
                        final OSS ossClient = getOSSClient(ApplicationEx.getAppContext(),ossToken);
                        Observable.from(paths).flatMap(new Func1<String, Observable<String>>() {
                            @Override
                            public Observable<String> call(String path) {
                                return getPutResultObservable(path,ossToken,ossClient);
                            }
                        }).filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String uploadPath) {
                                return !StringUtils.isEmpty(uploadPath);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {
                                        if (uploadPaths.size()==paths.size()){
                                            subscriber.onNext(uploadPaths);
                                            subscriber.onCompleted();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        subscriber.onError(e);
                                    }

                                    @Override
                                    public void onNext(String s) {

                                        if(!StringUtils.isEmpty(s) && !s.startsWith("/")){
                                            s="/"+s;
                                        }
                                        uploadPaths.add(s);
                                    }
                                });
                    }
                });
            }
        });
    }


    /**
     * Listener-based upload. It fetches a fresh token over HTTP, uploads every path, and reports
     * the bare object keys, without a leading '/', to the listener on the main thread. Unlike the
     * observable overloads, a key count that falls short at completion is reported as an error
     * rather than left silent.
     */
    public static void uploadFiles( final List<String> paths,final UploadFileListener uploadFileListener){

            // A null or empty list, as judged by Utils.isListEmpty, skips the network entirely and
            // hands the same list straight back to onComplete.
            if (Utils.isListEmpty(paths)){
                uploadFileListener.onComplete(paths);
            }else {

                // toArray gives a new array, so the upload stream iterates over the paths as they
                // were at call time.
                final String[] pathArray = paths.toArray(new String[paths.size()]);

                final List<String> uploadPahts = new ArrayList<>();

                // These three values travel as query parameters of the GET request to
                // USER_OSSTOKEN_URL.
                RequestParams OSSTokenParams = new RequestParams();

                OSSTokenParams.put("flag", "note");
                OSSTokenParams.put("product", "fit");
                OSSTokenParams.put("tokenid", ApplicationEx.tokenId_undefined);

                ApiHttpClient.get(URLs.USER_OSSTOKEN_URL, OSSTokenParams, new NaturalHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String errorMsg, String content) {
                        super.onFailure(statusCode, errorMsg, content);
                        // An HTTP failure reaches the listener with the handler's error message,
                        // and no upload is attempted.
                        uploadFileListener.onError(errorMsg);
                    }

                    @Override
                    public void onSuccess(int statusCode, final String content) {

                        // The response body is parsed straight into a token. The client built from
                        // it is shared by every upload in this call.
                        final OSSToken ossToken = OSSToken.parse(content);

                        final OSS ossClient = getOSSClient(ApplicationEx.getInstance(),ossToken);

                        Observable.from(pathArray).flatMap(new Func1<String, Observable<String>>() {
                            @Override
                            public Observable<String> call(String path) {
                                return getPutResultObservable(path,ossToken,ossClient);
                            }
                        }).filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String uploadPath) {
                                return !StringUtils.isEmpty(uploadPath);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {
                                        // Compares the number of keys with the original list size.
                                        // For example, 4 paths with 4 keys complete normally,
                                        // while 4 paths with 3 keys report the fixed upload-failed
                                        // message.
                                        if (uploadPahts.size() == paths.size()) {
                                            uploadFileListener.onComplete(uploadPahts);
                                        }else {
                                            uploadFileListener.onError("图片上传失败");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                        LogUtil.d("onError:",e.getMessage());
                                        // An upload error ends the stream here, so onCompleted
                                        // does not follow, and the listener receives the exception
                                        // message inside the formatted text.
                                        uploadFileListener.onError(String.format("图片上传失败：%s",e.getMessage()));

                                    }

                                    @Override
                                    public void onNext(String uploadPath) {


                                        LogUtil.d("onNext:","uploadPath:"+uploadPath);
                                        // Stores the key without the '/' prefix that the
                                        // observable overloads add.
                                        uploadPahts.add(uploadPath);

                                    }
                                });


                    }
                });

            }
    }



    /**
     * Uploads one local file with a blocking putObject, emits the generated key and completes. The
     * key is the token's upload folder with its first and last characters removed, then a slash, a
     * fresh UUID and the local file's extension. With an upload path of '/img/' and a local file
     * '/sdcard/a.jpg', the key is 'img/<uuid>.jpg'. The work runs on whichever thread subscribes,
     * which is why callers add subscribeOn(Schedulers.io()).
     */
    public static Observable<String> getPutResultObservable(final String path,final OSSToken ossToken,final OSS ossClient){

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                    LogUtil.d("path",path );
                // substring(1, length - 1) needs an upload path of at least two characters. If the
                // local path has no dot, lastIndexOf returns -1, substring starts at 0, and the
                // whole local path is used as the extension.
                String uploadPath = ossToken.getUploadFilePath().substring(1, ossToken.getUploadFilePath().length() - 1) + "/" + StringUtils.getUUID() + "."+path.substring(path.lastIndexOf(".")+1);
                LogUtil.d("uploadPath",uploadPath );
                // Bucket and key come from the token and the generated name. The third argument is
                // the local file that the SDK reads.
                PutObjectRequest put = new PutObjectRequest(ossToken.getBucket(), uploadPath, path);

                try {
                    // Blocks until OSS answers. Both exception types are forwarded to onError, so
                    // inside a flatMap the first failing file fails the whole batch.
                    PutObjectResult putResult = ossClient.putObject(put);

                    if (putResult!=null){
                        subscriber.onNext(uploadPath);
                        subscriber.onCompleted();
                    }else {
                        subscriber.onError(new NullPointerException());
                    }


                    LogUtil.d("PutObject", "UploadSuccess");

                    LogUtil.d("ETag", putResult.getETag());
                    LogUtil.d("RequestId", putResult.getRequestId());
                } catch (ClientException e) {
                    // 本地异常如网络异常等
                    subscriber.onError(e);
                    e.printStackTrace();
                } catch (ServiceException e) {
                    // 服务异常
                    subscriber.onError(e);
                    LogUtil.e("RequestId", e.getRequestId());
                    LogUtil.e("ErrorCode", e.getErrorCode());
                    LogUtil.e("HostId", e.getHostId());
                    LogUtil.e("RawMessage", e.getRawMessage());
                }
            }
        });
    }




    /**
     * Photo version of the single-file upload. It reads the local file from getPhotoLocalUrl and
     * builds the key exactly as the String overload does. On success it writes the key into the
     * same object with setPhotoServerUrl and emits that object, so the caller's own instance
     * carries the server key afterwards.
     */
    public static Observable<QMallPhotoVO> getPutResultObservable(final QMallPhotoVO qMallPhotoVO, final OSSToken ossToken, final OSS ossClient){

        return Observable.create(new Observable.OnSubscribe<QMallPhotoVO>() {
            @Override
            public void call(final Subscriber<? super QMallPhotoVO> subscriber) {

                String path = qMallPhotoVO.getPhotoLocalUrl();
                LogUtil.d("path",path );
                String uploadPath = ossToken.getUploadFilePath().substring(1, ossToken.getUploadFilePath().length() - 1) + "/" + StringUtils.getUUID() + "."+path.substring(path.lastIndexOf(".")+1);
                LogUtil.d("uploadPath",uploadPath );
                PutObjectRequest put = new PutObjectRequest(ossToken.getBucket(), uploadPath, path);

                try {
                    PutObjectResult putResult = ossClient.putObject(put);

                    if (putResult!=null){
                        // Set before onNext, so downstream code already sees the server key when
                        // it receives the object.
                        qMallPhotoVO.setPhotoServerUrl(uploadPath);
                        subscriber.onNext(qMallPhotoVO);
                        subscriber.onCompleted();
                    }else {
                        subscriber.onError(new NullPointerException());
                    }


                    LogUtil.d("PutObject", "UploadSuccess");

                    LogUtil.d("ETag", putResult.getETag());
                    LogUtil.d("RequestId", putResult.getRequestId());
                } catch (ClientException e) {
                    // 本地异常如网络异常等
                    subscriber.onError(e);
                    e.printStackTrace();
                } catch (ServiceException e) {
                    // 服务异常
                    subscriber.onError(e);
                    LogUtil.e("RequestId", e.getRequestId());
                    LogUtil.e("ErrorCode", e.getErrorCode());
                    LogUtil.e("HostId", e.getHostId());
                    LogUtil.e("RawMessage", e.getRawMessage());
                }
            }
        });
    }


    /**
     * Downloads one repeat video into a temp path. On completion it renames the file to its final
     * path and emits the download id. The request is queued only when the final file is absent; if
     * the file already exists, nothing is queued and no item is emitted. A failure arrives as a
     * plain Exception, without the manager's error code or message.
     */
    public static Observable<Integer> getDownloadResultObservable(final ThinDownloadManager thinDownloadManager,final TrainingSportMetaModel trainingSportMeta){
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // The temp name is the video name plus '.temp' in the repeat directory. A partly
                // written file therefore never sits under the final name that isRepeatVideoExsit
                // checks.
                String tempPath = getRepeatVideoPath(trainingSportMeta.getRepeatVideoUrl() + ".temp");
                final String mp4Path = getRepeatVideoPath(trainingSportMeta.getRepeatVideoUrl());
                Uri downloadUri = Uri.parse(trainingSportMeta.getRepeatVideoUrl());
                Uri destinationUri = Uri.parse(tempPath);

                final ObservableDownloadCallback callback = new ObservableDownloadCallback();
                DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setRetryPolicy(new DefaultRetryPolicy()).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                            // The rename happens before onNext, so subscribers find the final file
                            // in place when they receive the id.
                            FileUtils.reNamePath(tempPath,mp4Path);
                        subscriber.onNext(id);
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        subscriber.onError(new Exception());
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {

                    }
                });
                if (!isRepeatVideoExsit(trainingSportMeta.getRepeatVideoUrl()))
                    thinDownloadManager.add(downloadRequest);
            }
        });
    }

    /**
     * Downloads every DownloadFile whose target file is missing and emits the whole input list
     * once all downloads are done. Files already present pass through unchanged. Each download
     * writes to '<filePath>.temp' and is renamed on success, so an interrupted download is never
     * mistaken for a finished one. Items are collected in completion order, and the first failure
     * fails the list.
     */
    public static Observable<List<DownloadFile>> getDownloadResultObservable(final ThinDownloadManager thinDownloadManager,final List<DownloadFile> downloadFiles){
        return Observable.from(downloadFiles).flatMap(new Func1<DownloadFile, Observable<DownloadFile>>() {
            @Override
            public Observable<DownloadFile> call(final DownloadFile downloadFile) {
                if (FileUtils.checkFileExists(downloadFile.getFilePath())){
                    return Observable.just(downloadFile);
                }else {


                    // All three media directories are created before queueing, since a
                    // DownloadFile's path may point into any of them.
                    File explainFile = new File(VIDEO_EXPLAIN_BASE_PATH);

                    if(!explainFile.exists()){
                        explainFile.mkdirs();
                    }

                    File repeatFile = new File(VIDEO_REPEAT_BASE_PATH);

                    if(!repeatFile.exists()){
                        repeatFile.mkdirs();
                    }

                    File musicFile = new File(MUSIC_BASE_PATH);

                    if(!musicFile.exists()){
                        musicFile.mkdirs();
                    }

                    String tempPath= downloadFile.getFilePath()+".temp";
                    Uri downloadUri = Uri.parse(downloadFile.getDownloadUrl());
                    Uri destinationUri = Uri.parse(tempPath);
                    LogUtil.d("downloadFile.getDownloadUrl():",downloadFile.getDownloadUrl());
                    ObservableDownloadCallback callback = new ObservableDownloadCallback();

                    // DefaultRetryPolicy(60000, 1, 1.0F) means a 60 s timeout, one retry and a
                    // backoff multiplier of 1, so the timeout does not grow between attempts.
                    DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                            .setRetryPolicy(new DefaultRetryPolicy(60000,1,1.0F))
                            .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                            .setDownloadListener(callback);
                    // The request is queued before the callback's observable is returned. The
                    // AsyncSubject keeps the result, so a download that finishes before flatMap
                    // subscribes is still delivered.
                    thinDownloadManager.add(downloadRequest);

                    return callback.getObservable().map(new Func1<Integer, DownloadFile>() {
                        @Override
                        public DownloadFile call(Integer integer) {
                            // Runs only after a successful download and turns '<filePath>.temp'
                            // into the final name.
                            FileUtils.reNamePath(tempPath,downloadFile.getFilePath());
                            return downloadFile;
                        }
                    });

                }

            }
        }).toList();

    }


    /**
     * Same as the overload above, with progress reporting added. Each finished download appends
     * its id to the caller's downloadIDs and sets the bar to that count over the full input size.
     * Files that already exist bypass the map, so they add neither an id nor progress.
     */
    public static Observable<List<DownloadFile>> getDownloadResultObservable(final ThinDownloadManager thinDownloadManager,final List<DownloadFile> downloadFiles,final List<Integer> downloadIDs, final RoundProgressBar roundProgressBar){
        return Observable.from(downloadFiles).flatMap(new Func1<DownloadFile, Observable<DownloadFile>>() {
            @Override
            public Observable<DownloadFile> call(final DownloadFile downloadFile) {
                if (FileUtils.checkFileExists(downloadFile.getFilePath())){
                    return Observable.just(downloadFile);
                }else {


                    File explainFile = new File(VIDEO_EXPLAIN_BASE_PATH);

                    if(!explainFile.exists()){
                        explainFile.mkdirs();
                    }

                    File repeatFile = new File(VIDEO_REPEAT_BASE_PATH);

                    if(!repeatFile.exists()){
                        repeatFile.mkdirs();
                    }

                    File musicFile = new File(MUSIC_BASE_PATH);

                    if(!musicFile.exists()){
                        musicFile.mkdirs();
                    }

                    String tempPath= downloadFile.getFilePath()+".temp";
                    Uri downloadUri = Uri.parse(downloadFile.getDownloadUrl());
                    Uri destinationUri = Uri.parse(tempPath);
                    LogUtil.d("downloadFile.getDownloadUrl():",downloadFile.getDownloadUrl());
                    ObservableDownloadCallback callback = new ObservableDownloadCallback();
                    DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                            .setRetryPolicy(new DefaultRetryPolicy(60000,1,1.0F))
                            .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                            .setDownloadListener(callback);

                    thinDownloadManager.add(downloadRequest);

                    return callback.getObservable().map(new Func1<Integer, DownloadFile>() {
                        @Override
                        public DownloadFile call(Integer integer) {
                            FileUtils.reNamePath(tempPath,downloadFile.getFilePath());
                            downloadIDs.add(integer);
                                int downloadSizes = downloadIDs.size();
                                int unDownloadSizes = downloadFiles.size();
                            // Progress is the count of recorded ids over the number of input
                            // files, as a percentage rounded to two decimals before scaling. For
                            // example, 3 ids and 4 files give 0.75 and a progress of 75, and 1 of
                            // 3 gives 0.33 and 33. downloadIDs is not cleared here, so ids
                            // recorded earlier also count.
                            int progress = (int) (DoubleUtil.div(Double.valueOf(downloadSizes), Double.valueOf(unDownloadSizes), 2) * 100);
                                roundProgressBar.setProgress(progress);
                            return downloadFile;
                        }
                    });

                }

            }
        }).toList();

    }


    /**
     * Variant that uses FileDownloader instead of ThinDownloadManager. This code writes straight
     * to filePath, with no temp name and no rename, and it updates progress only when a bar is
     * supplied. As in the other overloads, files that already exist pass through and the list is
     * emitted once every download finishes.
     */
    public static Observable<List<DownloadFile>> getDownloadResultKeepObservable(final List<DownloadFile> downloadFiles, final List<Integer> downloadIDs, final RoundProgressBar roundProgressBar){
        return Observable.from(downloadFiles).flatMap(new Func1<DownloadFile, Observable<DownloadFile>>() {
            @Override
            public Observable<DownloadFile> call(final DownloadFile downloadFile) {
                if (FileUtils.checkFileExists(downloadFile.getFilePath())){
                    return Observable.just(downloadFile);
                }else {


                    File explainFile = new File(VIDEO_EXPLAIN_BASE_PATH);

                    if(!explainFile.exists()){
                        explainFile.mkdirs();
                    }

                    File repeatFile = new File(VIDEO_REPEAT_BASE_PATH);

                    if(!repeatFile.exists()){
                        repeatFile.mkdirs();
                    }

                    File musicFile = new File(MUSIC_BASE_PATH);

                    if(!musicFile.exists()){
                        musicFile.mkdirs();
                    }

                    LogUtil.d("downloadFile.getDownloadUrl():",downloadFile.getDownloadUrl());
                    ObservableDownloadKeepCallback callback = new ObservableDownloadKeepCallback();
                    // The false passed to setPath marks the path as a file rather than a
                    // directory. start() launches the task, which reports back through the
                    // callback.
                    FileDownloader.getImpl().create(downloadFile.getDownloadUrl()).setPath(downloadFile.getFilePath(),false).setListener(callback).start();

                    return callback.getObservable().map(new Func1<Integer, DownloadFile>() {
                        @Override
                        public DownloadFile call(Integer integer) {
                            downloadIDs.add(integer);
                            // A null bar skips the progress computation, but the id is still
                            // recorded.
                            if(roundProgressBar!=null){

                                int downloadSizes = downloadIDs.size();
                                int unDownloadSizes = downloadFiles.size();
                                int progress = (int) (DoubleUtil.div(Double.valueOf(downloadSizes), Double.valueOf(unDownloadSizes), 2) * 100);

                                roundProgressBar.setProgress(progress);

                            }


                            return downloadFile;
                        }
                    });

                }

            }
        }).toList();

    }




    /**
     * Bridges FileDownloader callbacks to an Observable. An AsyncSubject emits only its last value
     * and only after completion, and it replays that value to late subscribers, so each instance
     * is created for a single task.
     */
    private static class ObservableDownloadKeepCallback extends FileDownloadSampleListener {

        private final AsyncSubject<Integer> subject = AsyncSubject.create();

        @Override
        public void completed(BaseDownloadTask task) {

            // onNext comes before onCompleted because an AsyncSubject releases the id only at
            // completion.
            subject.onNext(task.getId());
            subject.onCompleted();

        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            // The first placeholder is filled with the task id, and the second with the
            // throwable's message.
            String errorMessage = String.format("errorCode-%d,errorMsg-%s", task.getId(), e.getMessage());
            LogUtil.e("onDownloadFailed", errorMessage);
            // The message is attached to a bare Exception as its last cause through
            // OnErrorThrowable, so it shows up in the stack trace even though the exception
            // carries no message of its own.
            subject.onError(OnErrorThrowable.from(OnErrorThrowable.addValueAsLastCause(new Exception(), errorMessage)));
        }

        /**
         * asObservable hides the subject, so subscribers cannot push events into it.
         */
        public Observable<Integer> getObservable() {
            return subject.asObservable();
        }

    }


    /**
     * The same bridge for ThinDownloadManager's listener. Progress events are ignored, and only
     * completion or failure reaches subscribers.
     */
    private static class ObservableDownloadCallback implements DownloadStatusListener {

        private final AsyncSubject<Integer> subject = AsyncSubject.create();

        @Override
        public void onDownloadComplete(int id) {
            subject.onNext(id);
            subject.onCompleted();
        }

        @Override
        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
            // Records both the manager's error code and its message in the failure text.
            String s = String.format("errorCode-%d,errorMsg-%s", errorCode, errorMessage);
            LogUtil.e("onDownloadFailed", s);
            subject.onError(OnErrorThrowable.from(OnErrorThrowable.addValueAsLastCause(new Exception(), s)));
        }

        @Override
        public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

        }

        public Observable<Integer> getObservable() {
            return subject.asObservable();
        }

    }


    /**
     * Returns the text after the last '/': 'a/b/c.mp4' gives 'c.mp4'. A string without any '/' is
     * returned whole, because lastIndexOf gives -1 and substring then starts at 0.
     */
    public static String getFileClientName(String serverPath){
        return serverPath.substring(serverPath.lastIndexOf("/") + 1);
    }




    /**
     * Maps a server path to a file of the same name in the internal JSON directory: 'x/plan.json'
     * becomes JSON_BASE_PATH + 'plan.json'.
     */
    public static String getTrainingJsonPath(String serverPath){
        String jsonName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
        return JSON_BASE_PATH+jsonName;
    }





    /**
     * Probes the file's metadata and returns true only when the reported duration is above zero
     * and the has-video key reads 'yes', ignoring case. An empty path, a source the retriever
     * cannot open, or any metadata read that throws gives false.
     */
    public static boolean isVideo(String path){
        boolean isVideo=false;
        if (!StringUtils.isEmpty(path)){
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String duration ="";
            String hasvideo = "";
            try {
                // setDataSource throws for missing or unreadable sources, and the catch below
                // turns that into a false result.
                mmr.setDataSource(path);
                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                hasvideo = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                if (!StringUtils.isEmpty(duration) && StringUtils.toLong(duration)>0 && !StringUtils.isEmpty(hasvideo) && "yes".equalsIgnoreCase(hasvideo)){

                    isVideo=true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // release is always attempted. An exception it throws is ignored so the
                    // result is still returned.
                    mmr.release();
                } catch (Exception ex) {
                }
            }
        }

        return isVideo;

    }
    /**
     * The same probe as isVideo, but it checks the has-audio key instead, so a video file with an
     * audio track also counts as audio.
     */
    public static boolean isAudio(String path){
        boolean isAudio=false;
        if (!StringUtils.isEmpty(path)) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String duration = "";
            String hasaudio = "";
            try {
                mmr.setDataSource(path);
                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                hasaudio = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                if (!StringUtils.isEmpty(duration) && StringUtils.toLong(duration) > 0 && !StringUtils.isEmpty(hasaudio) && "yes".equalsIgnoreCase(hasaudio)) {
                    isAudio = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // release is attempted in every case and its own failure is swallowed, as in
                    // isVideo, so the computed result is still returned.
                    mmr.release();
                } catch (Exception ex) {
                }
            }
        }

        return isAudio;
    }


    /**
     * Returns the local repeat-video path for a server path, creating the directory if it is
     * missing; the file itself is not created. The result is null when external storage is not
     * mounted.
     */
    public static String getRepeatVideoPath(String serverPath){
        String videoPath=null;
        String videoName = serverPath.substring(serverPath.lastIndexOf("/") + 1);;


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(VIDEO_REPEAT_BASE_PATH);

            if(!file.exists()){
                file.mkdirs();
            }
            videoPath =VIDEO_REPEAT_BASE_PATH+ videoName;
        }
        return videoPath;
    }

    /**
     * Explain-video counterpart of getRepeatVideoPath, also returning null when storage is not
     * mounted.
     */
    public static String getExplainVideoPath(String serverPath){
        String videoPath=null;
        String videoName = serverPath.substring(serverPath.lastIndexOf("/") + 1);;


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(VIDEO_EXPLAIN_BASE_PATH);

            if(!file.exists()){
                file.mkdirs();
            }
            videoPath =VIDEO_EXPLAIN_BASE_PATH+ videoName;
        }
        return videoPath;
    }


    /**
     * Music counterpart: 'a/bg.mp3' maps to MUSIC_BASE_PATH + 'bg.mp3', or to null when storage is
     * not mounted.
     */
    public static String getMusicPath(String serverPath){
        String musicPath=null;
        String musicName = serverPath.substring(serverPath.lastIndexOf("/") + 1);;


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(MUSIC_BASE_PATH);

            if(!file.exists()){
                file.mkdirs();
            }
            musicPath =  MUSIC_BASE_PATH+musicName;
        }
        return musicPath;
    }

    /**
     * Checks only whether a file of that name exists in the repeat directory. It does not create
     * the directory, and it returns false when storage is not mounted.
     */
    public static boolean isRepeatVideoExsit(String serverPath){
        boolean isExsit = false;
        String videoName = serverPath.substring(serverPath.lastIndexOf("/") + 1);;


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String savePath =VIDEO_REPEAT_BASE_PATH+videoName;
            File file = new File(savePath);

            isExsit = file.exists();
        }
        return isExsit;
    }


    /**
     * True only if every model's repeat video exists locally. An empty list gives true, and
     * unmounted storage makes the answer false for any non-empty list. The loop keeps running
     * after the first miss, which does not change the result.
     */
    public static boolean isRepeatVideoExsit(List<TrainingSportMetaModel> dayTrainingSportMetaList){
        boolean isExsit = true;

        for (TrainingSportMetaModel trainingSportMeta : dayTrainingSportMetaList){

            String serverPath = trainingSportMeta.getRepeatVideoUrl();
            String videoName = serverPath.substring(serverPath.lastIndexOf("/") + 1);;


            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String savePath =VIDEO_REPEAT_BASE_PATH+videoName;
                File file = new File(savePath);

                if (!file.exists()){
                    isExsit = false;
                }

            }else {
                isExsit = false;
            }
        }

        return isExsit;
    }


    /**
     * Builds the download list of repeat videos not yet on disk, together with their summed size
     * rounded to two decimals. Storage state is checked again for each model, and nothing is added
     * while storage is unmounted.
     */
    public static DownloadFileWrapper getUnDownloadRepeatVideo(List<TrainingSportMetaModel> dayTrainingSportMetaList){

        double totalSize=0;
        List<DownloadFile> downloadFiles = new ArrayList<>();

        for (TrainingSportMetaModel trainingSportMetaModel : dayTrainingSportMetaList){

            String storageState = Environment.getExternalStorageState();

            if (storageState.equals(Environment.MEDIA_MOUNTED)) {

                String videoServerPath = trainingSportMetaModel.getRepeatVideoUrl();
                String videoName = videoServerPath.substring(videoServerPath.lastIndexOf("/") + 1);
                String videoFilePath = VIDEO_REPEAT_BASE_PATH+videoName;

                if(!FileUtils.checkFileExists(videoFilePath)){

                    DownloadFile downloadFile = new DownloadFile(videoName,videoFilePath,"video",videoServerPath);

                    // Duplicates are skipped through DownloadFile's equals, and only a file that
                    // is actually added contributes to totalSize.
                    if (!downloadFiles.contains(downloadFile)){

                        downloadFiles.add(downloadFile);
                        totalSize+=trainingSportMetaModel.getRepeatVideoSize();
                    }

                }

            }

        }

        return new DownloadFileWrapper(downloadFiles, DoubleUtil.round(totalSize,2));
    }

    /**
     * Collects three kinds of audio for each model: the background music, the sport-name clip and
     * every voice prompt, each placed in MUSIC_BASE_PATH under the last segment of its URL.
     * Prompts that ship as raw resources are left out, and the raw lookup uses the given context.
     */
    public static DownloadFileWrapper getUnDownloadMusic(List<TrainingSportMetaModel> dayTrainingSportMetaList, Context context){

        double totalSize=0;
        List<DownloadFile> downloadFiles = new ArrayList<>();

        for (TrainingSportMetaModel trainingSportMetaModel : dayTrainingSportMetaList){

            String storageState = Environment.getExternalStorageState();
            if (storageState.equals(Environment.MEDIA_MOUNTED)) {

                String bgMusicServerPath = trainingSportMetaModel.getRepeatMusicUrl();
                String bgMusicName = bgMusicServerPath.substring(bgMusicServerPath.lastIndexOf("/") + 1);
                String bgMusicFilePath = MUSIC_BASE_PATH +bgMusicName;

                if (!FileUtils.checkFileExists(bgMusicFilePath)) {
                    DownloadFile downloadFile = new DownloadFile(bgMusicName,bgMusicFilePath,"music",bgMusicServerPath);
                    if (!downloadFiles.contains(downloadFile)) {
                        downloadFiles.add(downloadFile);
                    }
                }
                String nameMusicServerPath = trainingSportMetaModel.getSportNameUrl();
                String nameMusicName = nameMusicServerPath.substring(nameMusicServerPath.lastIndexOf("/") + 1);
                String nameMusicFilePath = MUSIC_BASE_PATH +nameMusicName;

                if (!FileUtils.checkFileExists(nameMusicFilePath)) {
                    DownloadFile downloadFile = new DownloadFile(nameMusicName,nameMusicFilePath,"music",nameMusicServerPath);
                    if (!downloadFiles.contains(downloadFile)) {
                        downloadFiles.add(downloadFile);
                    }
                }

                // Prompts come from the model's voice map. Only the values are used; the integer
                // keys play no part here.
                Map<Integer,VoiceDto> voiceMap = trainingSportMetaModel.getVoiceMap();
                Iterator<Map.Entry<Integer,VoiceDto>> iter = voiceMap.entrySet().iterator();
                while(iter.hasNext()){

                    Map.Entry<Integer,VoiceDto> entry = iter.next();
                    VoiceDto voiceDto = entry.getValue();
                    String promptMusicServerPath = voiceDto.getUrl();
                    String promptMusicName = promptMusicServerPath.substring(promptMusicServerPath.lastIndexOf("/") + 1);
                    String promptMusicFilePath = MUSIC_BASE_PATH + promptMusicName;

                    // The raw-resource check comes first, so a bundled prompt is skipped even when
                    // no downloaded copy exists.
                    if(!isMusicInRaw(context,promptMusicServerPath) && !FileUtils.checkFileExists(promptMusicFilePath)){
                        DownloadFile downloadFile = new DownloadFile(promptMusicName,promptMusicFilePath,"music",promptMusicServerPath);
                        if(!downloadFiles.contains(downloadFile)){
                            downloadFiles.add(downloadFile);
                        }
                    }

                }

            }

        }

        return new DownloadFileWrapper(downloadFiles, DoubleUtil.round(totalSize,2));
    }

    /**
     * Merges the repeat-video scan and the audio scan into one list: for each model the repeat
     * video, background music, name clip and voice prompts. Only video sizes are added to the
     * total. The raw-resource check uses the application instance rather than a context passed in.
     */
    public static DownloadFileWrapper getUnDownloadVideoAndMusic(List<TrainingSportMetaModel> dayTrainingSportMetaList){

        double totalSize=0;
        List<DownloadFile> downloadFiles = new ArrayList<>();

        for (TrainingSportMetaModel trainingSportMetaModel : dayTrainingSportMetaList){

            String storageState = Environment.getExternalStorageState();

            if (storageState.equals(Environment.MEDIA_MOUNTED)) {

                String videoServerPath = trainingSportMetaModel.getRepeatVideoUrl();
                String videoName = videoServerPath.substring(videoServerPath.lastIndexOf("/") + 1);
                String videoFilePath = VIDEO_REPEAT_BASE_PATH+videoName;

                if(!FileUtils.checkFileExists(videoFilePath)){

                    DownloadFile downloadFile = new DownloadFile(videoName,videoFilePath,"video",videoServerPath);

                    if (!downloadFiles.contains(downloadFile)){

                        downloadFiles.add(downloadFile);
                        totalSize+=trainingSportMetaModel.getRepeatVideoSize();
                    }

                }

                String bgMusicServerPath = trainingSportMetaModel.getRepeatMusicUrl();
                String bgMusicName = bgMusicServerPath.substring(bgMusicServerPath.lastIndexOf("/") + 1);
                String bgMusicFilePath = MUSIC_BASE_PATH +bgMusicName;

                if (!FileUtils.checkFileExists(bgMusicFilePath)) {
                    DownloadFile downloadFile = new DownloadFile(bgMusicName,bgMusicFilePath,"music",bgMusicServerPath);
                    if (!downloadFiles.contains(downloadFile)) {
                        downloadFiles.add(downloadFile);
                    }
                }
                String nameMusicServerPath = trainingSportMetaModel.getSportNameUrl();
                String nameMusicName = nameMusicServerPath.substring(nameMusicServerPath.lastIndexOf("/") + 1);
                String nameMusicFilePath = MUSIC_BASE_PATH +nameMusicName;

                if (!FileUtils.checkFileExists(nameMusicFilePath)) {
                    DownloadFile downloadFile = new DownloadFile(nameMusicName,nameMusicFilePath,"music",nameMusicServerPath);
                    if (!downloadFiles.contains(downloadFile)) {
                        downloadFiles.add(downloadFile);
                    }
                }

                Map<Integer,VoiceDto> voiceMap = trainingSportMetaModel.getVoiceMap();
                Iterator<Map.Entry<Integer,VoiceDto>> iter = voiceMap.entrySet().iterator();
                while(iter.hasNext()){

                    Map.Entry<Integer,VoiceDto> entry = iter.next();
                    VoiceDto voiceDto = entry.getValue();
                    String promptMusicServerPath = voiceDto.getUrl();
                    String promptMusicName = promptMusicServerPath.substring(promptMusicServerPath.lastIndexOf("/") + 1);
                    String promptMusicFilePath = MUSIC_BASE_PATH + promptMusicName;

                    if(!isMusicInRaw(ApplicationEx.getInstance(),promptMusicServerPath) && !FileUtils.checkFileExists(promptMusicFilePath)){
                        DownloadFile downloadFile = new DownloadFile(promptMusicName,promptMusicFilePath,"music",promptMusicServerPath);
                        if(!downloadFiles.contains(downloadFile)){
                            downloadFiles.add(downloadFile);
                        }
                    }

                }

            }

        }

        return new DownloadFileWrapper(downloadFiles, DoubleUtil.round(totalSize,2));
    }

    /**
     * Explain-video counterpart of getUnDownloadRepeatVideo, with targets in
     * VIDEO_EXPLAIN_BASE_PATH and the same handling of duplicates and unmounted storage.
     */
    public static DownloadFileWrapper getUnDownloadExplainVideo(List<TrainingSportMetaModel> dayTrainingSportMetaList){

        double totalSize=0;
        List<DownloadFile> downloadFiles = new ArrayList<>();

        for (TrainingSportMetaModel trainingSportMetaModel : dayTrainingSportMetaList){

            String storageState = Environment.getExternalStorageState();

            if (storageState.equals(Environment.MEDIA_MOUNTED)) {

                String videoServerPath = trainingSportMetaModel.getExplainVideoUrl();
                String videoName = videoServerPath.substring(videoServerPath.lastIndexOf("/") + 1);
                String videoFilePath =VIDEO_EXPLAIN_BASE_PATH+videoName;

                if(!FileUtils.checkFileExists(videoFilePath)){

                    DownloadFile downloadFile = new DownloadFile(videoName,videoFilePath,"video",videoServerPath);

                    if (!downloadFiles.contains(downloadFile)){

                        downloadFiles.add(downloadFile);
                        totalSize+=trainingSportMetaModel.getRepeatVideoSize();
                    }

                }

            }

        }

        return new DownloadFileWrapper(downloadFiles,DoubleUtil.round(totalSize,2));
    }

    /**
     * The same existence check as isRepeatVideoExsit, run against the explain directory.
     */
    public static boolean isExplainVideoExsit(String serverPath){
        boolean isExsit = false;
        String videoName = serverPath.substring(serverPath.lastIndexOf("/") + 1);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String savePath = VIDEO_EXPLAIN_BASE_PATH+videoName;
            File file = new File(savePath);

            isExsit = file.exists();
        }

        return isExsit;
    }

    /**
     * Looks for the file name in MUSIC_BASE_PATH and returns false when storage is not mounted.
     */
    public static boolean isMusicExsit(String serverPath){
        boolean isExsit = false;
        String videoName = serverPath.substring(serverPath.lastIndexOf("/") + 1);;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String savePath = MUSIC_BASE_PATH+videoName;
            File file = new File(savePath);

            isExsit = file.exists();
        }

        return isExsit;
    }

    /**
     * Android raw resource names carry no extension, so '.mp3' is removed and the name lowercased
     * before the lookup: '.../Beep.mp3' becomes 'beep'. replace removes '.mp3' wherever it occurs,
     * not only at the end.
     */
    public static boolean isMusicInRaw(Context ctx,String serverPath){
        String musicName = serverPath.substring(serverPath.lastIndexOf("/") + 1)
                .replace(".mp3","").toLowerCase();

        return checkResIsExsitByNameFromSource(ctx,musicName,"raw");
    }

    /**
     * Uses the same name mapping as isMusicInRaw and returns the raw resource id, or 0 when no
     * resource has that name.
     */
    public static int getMusicIdInRaw(Context ctx,String serverPath){
        String musicName = serverPath.substring(serverPath.lastIndexOf("/") + 1)
                .replace(".mp3","").toLowerCase();

        return getResIDByNameFromSource(ctx,musicName,"raw");
    }

    /**
     * getIdentifier returns 0 when nothing matches, and "0" is one character long, so the test
     * fails. A found app resource id is a large number with far more than three digits, so it
     * passes.
     */
    public static boolean checkResIsExsitByNameFromSource(Context context, String resname,String source) {
        int resID = getResIDByNameFromSource(context,resname,source);

        return String.valueOf(resID).length() > 3;
    }

    /**
     * A null context or an empty name returns 0, the same value getIdentifier uses for no match,
     * so callers handle a single sentinel.
     */
    public static int getResIDByNameFromSource(final Context context, String resname, String source) {
        if (context==null || StringUtils.isEmpty(resname))
            return 0;
        // The lookup is made against this app's own package name, so only the app's own resources
        // are found.
        return context.getResources().getIdentifier(resname, source,
                context.getPackageName());
    }

    /**
     * Callback for uploadFiles. onComplete receives the bare object keys, or the input list itself
     * when that list was null or empty. onError receives a message string.
     */
    public interface UploadFileListener {
        void onComplete(List<String> uploadPaths);
        void onError(String content);
    }



}
