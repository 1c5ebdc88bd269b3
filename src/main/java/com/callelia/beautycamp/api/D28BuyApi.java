/*
 * Builds and sends the requests for buying camps and shop items, reading order info, changing
 * order status, saving order addresses and saving body photos, plus two H5 page URLs put together
 * by string concatenation. Each POST helper wraps its fields in a JSONObject under a top-level
 * "data" key and hands it to ApiHttpClient with the caller's handler, while the GET helpers pass
 * caller-built RequestParams straight through. addQmallPhoto is the one multi-step flow: it
 * fetches an OSS token, uploads photos through an RxJava stream, and only then posts the resulting
 * URLs. The class has no fields, so nothing is shared between calls, and results reach callers
 * only through the handler they pass in.
 */
package com.callelia.beautycamp.api;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.QMallPhotoVO;
import com.callelia.beautycamp.ui.home.order.vo.OrderAddressVO;
import com.callelia.beautycamp.ui.pay.vo.BuyServicePackageVO;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description: Qmall api
 */
public class D28BuyApi {

    /**
     * Appends userid, codeid and nickname as query parameters exactly as given, with no encoding
     * step; e.g. "7", "C1", "Amy" yields QMALL_CAMP_INDEX_V5_3_4 +
     * "?userid=7&codeid=C1&nickname=Amy".
     */
    public static String getQmallCampH5(String userid, String codeid, String nickname) {

        String url = URLs.QMALL_CAMP_INDEX_V5_3_4 + "?userid=" + userid + "&codeid=" + codeid +
                "&nickname=" + nickname;

        return url;
    }


    /**
     * The boolean is concatenated as the text "true" or "false" under the key canEdit;
     * D28MyApi.getDataInputFormH5 builds the same URL but with the lowercase key canedit.
     */
    public static String getDataInputFormH5(String userid, String orderno, String type,
                                            boolean canEdit) {

        String url = URLs.QMALL_DATA_INPUT_FORM + "?userid=" + userid + "&orderno=" + orderno +
                "&type=" + type + "&canEdit=" + canEdit;

        return url;
    }


    /**
     * GET whose query parameters are built entirely by the caller.
     */
    public static void getPayOrderInfo(RequestParams params, ValidationHttpResponseHandler mHandler) {

        ApiHttpClient.get(URLs.QMALL_GET_PAY_ORDER_INFO, params, mHandler);
    }

    public static void getShoppingOrderInfo(Context context,
                                            List<Map<String, Object>> items,
                                            String userId,
                                            ValidationHttpResponseHandler mHandler) {
        // Posts {"data": {"items": ..., "userId": ...}}, where items holds whatever
        // Utils.parseListToJA returns for the given list.
        JSONObject paramObject = new JSONObject();
        JSONObject jsonRequest = new JSONObject();

        try {
            paramObject.put("items", Utils.parseListToJA(items));
            paramObject.put("userId", userId);

            jsonRequest.put("data", paramObject);

        } catch (JSONException e) {
            // When a put fails, the exception is only printed and the request below is still sent
            // with the fields added so far.
            e.printStackTrace();
        }

        ApiHttpClient.post(context, URLs.QMALL_GET_SHOPPING_PAY_ORDER_INFO, jsonRequest, mHandler);
    }

    public static void buyServicePackage(Context context,
                                         ValidationHttpResponseHandler mHandler,
                                         BuyServicePackageVO buyServicePackageVO) {

        // Posts the checkout form for a camp purchase: each VO field is copied into "data" under
        // its server key.
        JSONObject paramObject = new JSONObject();
        JSONObject jsonRequest = new JSONObject();

        try {

            paramObject.put("userName", buyServicePackageVO.getUserName());
            paramObject.put("userQq", buyServicePackageVO.getUserQq());
            paramObject.put("userTel", buyServicePackageVO.getUserTel());
            paramObject.put("userAddress", buyServicePackageVO.getUserAddress());
            paramObject.put("customerCouponsIds", buyServicePackageVO.getCustomerCouponsIds());
            paramObject.put("payType", buyServicePackageVO.getPayType());
            // The VO's payFrom value is sent under the key paySystem, so the VO name and the
            // server name differ here.
            paramObject.put("paySystem", buyServicePackageVO.getPayFrom());
            paramObject.put("channel", buyServicePackageVO.getChannel());
            paramObject.put("userPic", buyServicePackageVO.getUserPic());

            paramObject.put("userSex", buyServicePackageVO.getUserSex());
            paramObject.put("userCodeId", buyServicePackageVO.getUserCodeId());
            paramObject.put("userId", buyServicePackageVO.getUserId());
            paramObject.put("height", buyServicePackageVO.getHeight());
            paramObject.put("weight", buyServicePackageVO.getWeight());
            paramObject.put("birthday", buyServicePackageVO.getBirthday());
            paramObject.put("nickName", buyServicePackageVO.getNickName());
            paramObject.put("district", buyServicePackageVO.getDistrict());

            paramObject.put("campTypeId", buyServicePackageVO.getCampTypeId());
            paramObject.put("campRecruitId", buyServicePackageVO.getCampRecruitId());
            paramObject.put("isUseProfit", buyServicePackageVO.getIsUseProfit());
            paramObject.put("app", buyServicePackageVO.getApp());
            paramObject.put("app", buyServicePackageVO.getApp());

            jsonRequest.put("data", paramObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent even when building the JSON threw, because the catch above does not return.
        ApiHttpClient.post(context, URLs.QMALL_BUY_CAMP, jsonRequest, mHandler);

    }

    public static void buyShoppingPackage(Context context,
                                          ValidationHttpResponseHandler mHandler,
                                          BuyServicePackageVO buyServicePackageVO) {

        // Same fields as buyServicePackage plus shopItems, posted to the shopping endpoint instead
        // of the camp one; a change to the shared field list has to be made in both methods.
        JSONObject paramObject = new JSONObject();
        JSONObject jsonRequest = new JSONObject();

        try {

            paramObject.put("userName", buyServicePackageVO.getUserName());
            paramObject.put("userQq", buyServicePackageVO.getUserQq());
            paramObject.put("userTel", buyServicePackageVO.getUserTel());
            paramObject.put("userAddress", buyServicePackageVO.getUserAddress());
            paramObject.put("customerCouponsIds", buyServicePackageVO.getCustomerCouponsIds());
            paramObject.put("payType", buyServicePackageVO.getPayType());
            paramObject.put("paySystem", buyServicePackageVO.getPayFrom());
            paramObject.put("channel", buyServicePackageVO.getChannel());
            paramObject.put("userPic", buyServicePackageVO.getUserPic());

            paramObject.put("userSex", buyServicePackageVO.getUserSex());
            paramObject.put("userCodeId", buyServicePackageVO.getUserCodeId());
            paramObject.put("userId", buyServicePackageVO.getUserId());
            paramObject.put("height", buyServicePackageVO.getHeight());
            paramObject.put("weight", buyServicePackageVO.getWeight());
            paramObject.put("birthday", buyServicePackageVO.getBirthday());
            paramObject.put("nickName", buyServicePackageVO.getNickName());
            paramObject.put("district", buyServicePackageVO.getDistrict());

            paramObject.put("campTypeId", buyServicePackageVO.getCampTypeId());
            paramObject.put("campRecruitId", buyServicePackageVO.getCampRecruitId());
            paramObject.put("isUseProfit", buyServicePackageVO.getIsUseProfit());
            paramObject.put("app", buyServicePackageVO.getApp());


            // shopItems carries the result of Utils.parseListToJA over the VO's shop item list.
            paramObject.put("shopItems", Utils.parseListToJA(buyServicePackageVO.getShopItems()));

            jsonRequest.put("data", paramObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHttpClient.post(context, URLs.QMALL_GET_SHOPPING_BUY_ITEMS, jsonRequest, mHandler);

    }

    /**
     * GET with caller-built parameters, like getPayOrderInfo.
     */
    public static void updateOrderStatus(RequestParams params, ValidationHttpResponseHandler mHandler) {

        ApiHttpClient.get(URLs.QMALL_UPDATE_ORDER_STATUS, params, mHandler);
    }

    public static void addQmallPhoto(final Context context, final ApplicationEx applicationEx, final NaturalHttpResponseHandler handler,
                                     final String userid, final String frontalpic, final String sidepic) {

        // Uploads up to two body photos to OSS and then saves their server URLs for the user; the
        // caller learns the outcome only through handler.onFailure or through the handler given to
        // the final post.
        try {
            final JSONObject params = new JSONObject();
            params.put("userid", userid);

            // Only non-empty paths are queued, so the list holds zero, one or two photos; with
            // both empty the stream completes at once, the sizes compare 0 == 0, and a request
            // carrying only userid is posted.
            final ArrayList<QMallPhotoVO> qMallPhotoVOs = new ArrayList<>();
            if (!StringUtils.isEmpty(frontalpic)) {
                qMallPhotoVOs.add(new QMallPhotoVO(frontalpic, "", "frontalpic", 1));
            }
            if (!StringUtils.isEmpty(sidepic)) {
                qMallPhotoVOs.add(new QMallPhotoVO(sidepic, "", "sidepic", 2));
            }

            // 保存上传成功的图片对象
            final ArrayList<QMallPhotoVO> uploadQMallPhotoVOs = new ArrayList<>();

            // The token request uses fixed flag and product values; the token it returns drives
            // both the OSS client and every upload.
            RequestParams OSSTokenParams = new RequestParams();
            OSSTokenParams.put("flag", "note");
            OSSTokenParams.put("product", "fit");

            ApiHttpClient.getUndefined(URLs.USER_OSSTOKEN_URL, OSSTokenParams, new ValidationHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String responseString) throws Exception {
                    super.onSuccess(statusCode, responseString);
                    // The token and client are created once per call and shared by every upload in
                    // the stream below.
                    final OSSToken ossToken = OSSToken.parse(responseString);
                    final OSS OSSClient = OSSClientHelper.getOSSClient(applicationEx, ossToken);
                    // Each queued photo is turned into an upload observable that emits the photo,
                    // which is then expected to carry its server URL.
                    Observable.from(qMallPhotoVOs).flatMap(new Func1<QMallPhotoVO, Observable<QMallPhotoVO>>() {
                        @Override
                        public Observable<QMallPhotoVO> call(QMallPhotoVO qMallPhotoVO) {
                            return OSSClientHelper.getPutResultObservable(qMallPhotoVO, ossToken, OSSClient);
                        }
                    }).filter(new Func1<QMallPhotoVO, Boolean>() {
                        @Override
                        public Boolean call(
                                QMallPhotoVO qMallPhotoVO) {
                            // Uploads that come back without a server URL are dropped here, which
                            // later makes the size check in onCompleted fail.
                            return !StringUtils.isEmpty(qMallPhotoVO.getPhotoServerUrl());
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(
                            AndroidSchedulers.mainThread()).subscribe(new Subscriber<QMallPhotoVO>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.d("onCompleted:", "onCompleted()");
                            // 全部图片上传成功后才提交
                            if (uploadQMallPhotoVOs.size() == qMallPhotoVOs.size()) {

                                // Reached only when every queued photo produced a URL.
                                try {
                                    for (QMallPhotoVO qMallPhotoVO : uploadQMallPhotoVOs) {
                                        // Each photo's key becomes a field name beside userid in
                                        // the params object created above, giving a body like
                                        // {"data": {"userid": ..., <key>: <url>}}.
                                        params.put(qMallPhotoVO.getPhotoKey(),
                                                qMallPhotoVO.getPhotoServerUrl());
                                        LogUtil.i("QmallPhoto",
                                                "URL = " + qMallPhotoVO.getPhotoServerUrl());
                                    }
                                    JSONObject jsonRequest = new JSONObject();
                                    jsonRequest.put("data", params);
                                    ApiHttpClient.post(context, URLs.QMALL_POST_SET_CUSTOMEREXTPIC, jsonRequest, handler);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                // E.g. two photos queued and one dropped by the filter: 1 != 2, so
                                // the fixed failure message is reported with code 1 and no save
                                // request is sent.
                                handler.onFailure(1, "发送失败", "发送失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An upload error ends the stream, so onCompleted does not run and
                            // only this failure is reported, with the exception message used as
                            // both texts.
                            LogUtil.d("onError:", e.getMessage());
                            handler.onFailure(1, e.getMessage(), e.getMessage());
                        }

                        @Override
                        public void onNext(QMallPhotoVO qMallPhotoVO) {
                            LogUtil.d("onNext:",
                                    "uploadPath:" + qMallPhotoVO.getPhotoServerUrl());
                            // observeOn delivers onNext and onCompleted on the main thread, so
                            // this list is filled and read on a single thread.
                            uploadQMallPhotoVOs.add(qMallPhotoVO);
                        }
                    });

                }

                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);

                    // A token failure is reported with code -1 and empty texts, which sets it
                    // apart from the upload failures above that use code 1.
                    handler.onFailure(-1,"","");
                }


            });
        }catch (Exception e){

            // Exceptions thrown while building the token request land here and are only printed;
            // the handler is not called in that case.
            e.printStackTrace();
        }

    }

    public static void saveOrderAddress(Context context,
                                        OrderAddressVO orderAddressVO,
                                        ValidationHttpResponseHandler mHandler) {

        // Unlike most POST helpers here, the post sits inside the try, so a JSON error means no
        // request is sent and mHandler is never called.
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("userId", orderAddressVO.getUserId());
            paramObject.put("name", orderAddressVO.getName());
            paramObject.put("phone", orderAddressVO.getPhone());
            paramObject.put("wechat",orderAddressVO.getWechat());
            paramObject.put("district", orderAddressVO.getDistrict());
            paramObject.put("address", orderAddressVO.getAddress());

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("data", paramObject);

            ApiHttpClient.post(context, URLs.QMALL_GET_SHOP_UPDATE_ADDRESS, jsonRequest, mHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
