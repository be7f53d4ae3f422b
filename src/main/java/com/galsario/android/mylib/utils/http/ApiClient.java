/*
 * Wraps the app server's HTTP API as static methods. Each request method builds an OkHttp form or
 * multipart POST against a fixed endpoint under baseUrl, runs it on a freshly built client and
 * enqueues it, so the result reaches the caller only through the Callback passed in, on a
 * background thread. Several load methods also take a cached string. When it is non-empty they
 * hand it straight to the callback, which must then be an HttpCallback, either instead of the
 * request or before it. A set of string helpers builds URLs with query parameters for callers that
 * open those pages themselves.
 */
package com.galsario.android.mylib.utils.http;

import android.text.TextUtils;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Holds no state beyond the static URL fields, and no method returns a response body. Every
 * request method follows the same sequence: build the form, build the Request, call buildClient(),
 * then enqueue.
 */
public class ApiClient {
    /**
     * Read from the system property sxbls.baseUrl, falling back to the default, and it must end
     * with a slash because paths are appended directly, as in default + "oauth/token". The static
     * final URLs below are concatenated once, when the class initializes. Reassigning this field
     * later therefore changes only the code that appends at call time, namely the uploads and the
     * ...Url() helpers.
     */
    public static String baseUrl = System.getProperty("sxbls.baseUrl", "http://www.app-server.example/");

    /**
     * 登录
     */
    private static final String validateLoginUrl = baseUrl + "app/validateLoginApp";
    /**
     * The only endpoint at the server root's oauth path; the rest sit under app/ or api/app/.
     */
    private static final String tokenUrl = baseUrl + "oauth/token";
    private static final String querySessionUrl = baseUrl + "api/querySessionApp";
    private static final String registerCodeUrl = baseUrl + "app/registerCode";
    private static final String memoUrl = baseUrl + "api/app/memo";
    private static final String sendCodeByPhoneUrl = baseUrl + "api/app/sendCodeByPhone";
    private static final String authCodeByPhoneUrl = baseUrl + "api/app/authCodeByPhoneAndCode";
    private static final String modifyPwdByPhoneUrl = baseUrl + "api/app/modifyPwdByPhone";
    private static final String uniqueLoginNameUrl = baseUrl + "app/uniqueLoginName";
    private static final String uniqueTelphoneUrl = baseUrl + "app/uniqueTelphone";
    private static final String saveRegisterUrl = baseUrl + "app/saveRegister";
    private static final String findTNotifyUrl = baseUrl + "app/findTNotifyByWhereApp";
    private static final String queryAdInterfaceUrl = baseUrl + "app/queryAdInterface";
    private static final String findShowCompetListUrl = baseUrl + "app/findShowCompetListApp";
    private static final String findMessageListUrl = baseUrl + "api/app/findMessageListApp";
    private static final String saveMessByIdUrl = baseUrl + "api/app/saveMessByIdApp";
    private static final String delMessByIdUrl = baseUrl + "api/app/delMessByIdApp";
    private static final String findStuScoreUrl = baseUrl + "api/app/findStuScoreApp";
    /*******************
     * 注册部分
     */
    private static final String queryAreaListUrl = baseUrl + "api/app/queryAreaList";
    /**
     * The registration lookups are chained by key: schools are queried by areaid, grades by
     * schoolid and classes by gradeid.
     */
    private static final String findSchoolListUrl = baseUrl + "api/app/findSchoolListByAreaid";
    private static final String queryGradeListUrl = baseUrl + "api/app/queryGradeListBySchoolid";
    private static final String queryClassListUrl = baseUrl + "api/app/queryClassListByGradeid";
    /**
     * Unlike the three lookups above, this one is keyed by a grade name rather than an id.
     */
    private static final String queryRegistrationQuestionUrl = baseUrl + "api/app/queryRegistrationQuestionByGradeName";
    private static final String saveInfoUrl = baseUrl + "api/app/saveInfo";
    private static final String viewInfoUrl = baseUrl + "api/app/viewInfo";
    private static final String updatePwdUrl = baseUrl + "api/app/updatePwdApp";
    private static final String updatePhoneUrl = baseUrl + "api/app/updatePhoneApp";

    /*******************
     * 直播课部分
     */
    private static final String queryAndCreateLssUrl = baseUrl + "api/app/queryAndCreateLSS";
    /**
     * stopLss and updateDirect both take only a directid; their endpoints are the only difference.
     */
    private static final String stopLssUrl = baseUrl + "api/app/stopLss";
    private static final String updateDirectUrl = baseUrl + "api/app/updateDirect";

    /**
     * Posts a password-grant form to oauth/token that carries the client credentials together with
     * the user's username and password. Unlike the api/app calls, it sends no access_token.
     */
    public static void login(String username, String password, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("client_id", "YOUR_CLIENT_ID");
        membody.add("client_secret", "YOUR_CLIENT_SECRET");
        // grant_type=password selects the OAuth 2 resource owner password flow, which is why the
        // raw credentials travel in the same form.
        membody.add("grant_type", "password");
        membody.add("username", username);
        membody.add("password", password);
        Request request = new Request.Builder()
                .url(tokenUrl)
                .post(membody.build())
                .build();

        // A new OkHttpClient is built for this single call. enqueue returns at once, and OkHttp
        // later invokes onResponse or onFailure on one of its own threads, not on the caller's
        // thread.
        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Sends the access token as its only form field.
     */
    public static void querySession(String access_token, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("access_token", access_token);
        Request request = new Request.Builder()
                .url(querySessionUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Posts the same single telphone field as sendPhoneCode, but to app/registerCode, outside the
     * api/ prefix.
     */
    public static void requestRegisterCode(String telphone, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("telphone", telphone);
        Request request = new Request.Builder()
                .url(registerCodeUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Pairs with verifyPhoneCode, which posts the same telphone together with the received code.
     */
    public static void sendPhoneCode(String telphone, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("telphone", telphone);
        Request request = new Request.Builder()
                .url(sendCodeByPhoneUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Both fields go in the form as given; nothing here checks the code's format or length.
     */
    public static void verifyPhoneCode(String telphone, String code, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("telphone", telphone);
        membody.add("code", code);
        Request request = new Request.Builder()
                .url(authCodeByPhoneUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Sends no token, so the account is identified only by the telphone field next to the new
     * password.
     */
    public static void modifyPwdByPhone(String telphone, String newpwd, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("telphone", telphone);
        membody.add("newpwd", newpwd);
        Request request = new Request.Builder()
                .url(modifyPwdByPhoneUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Asks the server whether a login name is free. Only the callback sees the answer, so ordering
     * these checks before saveRegister is up to the caller.
     */
    public static void checkLoginNameUnique(String loginName, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("loginName", loginName);
        Request request = new Request.Builder()
                .url(uniqueLoginNameUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Same pattern as checkLoginNameUnique, keyed by phone number.
     */
    public static void checkTelphoneUnique(String telphone, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("telphone", telphone);
        Request request = new Request.Builder()
                .url(uniqueTelphoneUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Posts the five registration fields in parameter order. code carries the verification code,
     * and nothing here compares it with an earlier request.
     */
    public static void saveRegister(String loginName, String telphone, String password, String code, String type, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("loginName", loginName);
        membody.add("telphone", telphone);
        membody.add("password", password);
        membody.add("code", code);
        membody.add("type", type);
        Request request = new Request.Builder()
                .url(saveRegisterUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Works as cache-or-network. A null or empty value, per TextUtils.isEmpty, sends an empty-form
     * POST to app/queryAdInterface. Any other value goes straight to HttpCallback.onSuccess on the
     * caller's thread, and no request is made. For example, value "" reaches the network, while a
     * stored JSON string returns immediately.
     */
    public static void loadAdInterface(String value, Callback callback) {
        // In the cached branch the callback is cast to HttpCallback, so passing any other Callback
        // type throws ClassCastException there.
        if (TextUtils.isEmpty(value)) {
            // The builder has no fields, yet it still makes the request a POST with an empty form
            // body.
            FormBody.Builder membody = new FormBody.Builder();
            Request request = new Request.Builder()
                    .url(queryAdInterfaceUrl)
                    .post(membody.build())
                    .build();

            Call call = buildClient().newCall(request);
            call.enqueue(callback);
        } else {
            ((HttpCallback) callback).onSuccess(value);
        }
    }

    /**
     * Same cache-or-network choice as loadAdInterface, against app/findShowCompetListApp.
     */
    public static void loadCompetitionList(String value, Callback callback) {
        if (TextUtils.isEmpty(value)) {
            FormBody.Builder membody = new FormBody.Builder();
            Request request = new Request.Builder()
                    .url(findShowCompetListUrl)
                    .post(membody.build())
                    .build();

            Call call = buildClient().newCall(request);
            call.enqueue(callback);
        } else {
            ((HttpCallback) callback).onSuccess(value);
        }
    }

    /**
     * Works as cache-then-refresh. A non-empty value is delivered synchronously first, and the
     * POST is then sent in every case. The callback can therefore see onSuccess twice: once with
     * the cached string and once with the network result.
     */
    public static void loadMessages(String value, String token, Callback callback) {
        if (!TextUtils.isEmpty(value)) {
            ((HttpCallback) callback).onSuccess(value);
        }
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("access_token", token);
        Request request = new Request.Builder()
                .url(findMessageListUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Same token-and-guid form as deleteMessage; only the endpoint differs.
     */
    public static void saveMessage(String token, String guid, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("access_token", token);
        membody.add("guid", guid);
        Request request = new Request.Builder()
                .url(saveMessByIdUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Identifies the message by guid and the caller by access_token.
     */
    public static void deleteMessage(String token, String guid, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("access_token", token);
        membody.add("guid", guid);
        Request request = new Request.Builder()
                .url(delMessByIdUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * The form field names are lowercase userid and debateid, while the parameters are camelCase.
     */
    public static void findStuScore(String token,String userId, String debateId, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("access_token", token);
        membody.add("userid", userId);
        membody.add("debateid", debateId);
        Request request = new Request.Builder()
                .url(findStuScoreUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 上传照片
     */
    public static void uploadPhoto(String path,String userid, Callback callback) {
        // The path is wrapped without any existence check here. The part's filename is
        // file.getName(), so /sdcard/DCIM/a.jpg is sent as a.jpg.
        File file = new File(path);
        // Sent as application/octet-stream whatever the file type, so the part header carries no
        // image type.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // Multipart form data with two parts: a plain userid field and the file under the part
        // name photoFile.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userid", userid)
                .addFormDataPart("photoFile", file.getName(), fileBody)
                .build();

        // The URL is concatenated from baseUrl at call time rather than held in a static constant.
        Request request = new Request.Builder()
                .url(baseUrl + "api/app/photoUpload")
                .post(requestBody)
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 上传视频
     */
    public static void uploadVideo(String path,String userid, Callback callback) {
        // Identical to uploadPhoto except for the part name videoFile and the api/app/videoUpload
        // endpoint.
        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userid", userid)
                .addFormDataPart("videoFile", file.getName(), fileBody)
                .build();

        Request request = new Request.Builder()
                .url(baseUrl + "api/app/videoUpload")
                .post(requestBody)
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /*********************
     * 注册
     */


    public static void loadAreas(final String value, String token, final Callback callback) {
        // A non-empty cached value is passed to onSuccess from a new background thread, and the
        // network POST follows regardless. The callback can get two results in no fixed order, so
        // the HttpCallback must tolerate both and being called from different threads.
        if (!TextUtils.isEmpty(value)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ((HttpCallback) callback).onSuccess(value);
                }
            }).start();
        }
        // Reached whether or not a cached value was delivered; only access_token is sent.
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("access_token", token);
        Request request = new Request.Builder()
                .url(queryAreaListUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Same cache-then-refresh threading as loadAreas, with the areaid added to the form.
     */
    public static void loadSchools(final String value, String areaId, String token, final Callback callback) {
        // Same threading as in loadAreas: the cached value goes to onSuccess on its own thread,
        // and the POST below is sent anyway.
        if (!TextUtils.isEmpty(value)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ((HttpCallback) callback).onSuccess(value);
                }
            }).start();
        }
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("areaid", areaId);
        membody.add("access_token", token);
        Request request = new Request.Builder()
                .url(findSchoolListUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Same pattern as loadSchools, keyed by schoolid.
     */
    public static void loadGrades(final String value, String schoolid, String token, final Callback callback) {
        if (!TextUtils.isEmpty(value)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ((HttpCallback) callback).onSuccess(value);
                }
            }).start();
        }
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("schoolid", schoolid);
        membody.add("access_token", token);
        Request request = new Request.Builder()
                .url(queryGradeListUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Same pattern as loadGrades, keyed by gradeid.
     */
    public static void loadClasses(final String value, String gradeid, String token, final Callback callback) {
        if (!TextUtils.isEmpty(value)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ((HttpCallback) callback).onSuccess(value);
                }
            }).start();
        }
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("gradeid", gradeid);
        membody.add("access_token", token);
        Request request = new Request.Builder()
                .url(queryClassListUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Unlike the four loaders above, this one delivers the cached value synchronously on the
     * caller's thread. The request is still always sent afterwards.
     */
    public static void loadRegistrationQuestions(String value, String gradeName, String token, final Callback callback) {
        if (!TextUtils.isEmpty(value)) {
            ((HttpCallback) callback).onSuccess(value);
        }
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("gradeName", gradeName);
        membody.add("access_token", token);
        Request request = new Request.Builder()
                .url(queryRegistrationQuestionUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Posts the full profile as one form of 29 fields, mostly named after their parameters. The
     * exceptions are camp, sent as campes, and the two-element speakhonor array, which is split
     * into two fields.
     */
    public static void saveInfo(String token, String id, String name, String sex, String areaid, String schoolid, String gradeid
            , String classid, String extensionField1, String type, String idNumber, String birthday, String age, String xjCounty
            , String heredity, String stuPhone, String maxDegree, String allergy, String parentPhone, String parentWx, String camp
            , String[] speakhonor, String address, String placeId, String registrationQuestionID, String introduceName
            , String introduceUrl, String photo, Callback callback) {
        // Only introduceName and introduceUrl are null-substituted; every other value is passed to
        // the builder as given.
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("access_token", token);
        membody.add("id", id);
        membody.add("name", name);
        membody.add("sex", sex);
        membody.add("areaid", areaid);
        membody.add("schoolid", schoolid);
        membody.add("gradeid", gradeid);
        membody.add("classid", classid);
        membody.add("extensionField1", extensionField1);
        membody.add("type", type);
        membody.add("idNumber", idNumber);
        membody.add("birthday", birthday);
        membody.add("age", age);
        membody.add("xjCounty", xjCounty);
        membody.add("heredity", heredity);
        membody.add("stuPhone", stuPhone);
        membody.add("maxDegree", maxDegree);
        membody.add("allergy", allergy);
        membody.add("parentPhone", parentPhone);
        membody.add("parentWx", parentWx);
        membody.add("campes", camp);
        // Requires speakhonor to have at least two elements, or this throws
        // ArrayIndexOutOfBoundsException. Index 1 goes to speakhonor and index 0 to speakscore, so
        // {"a","b"} sends speakhonor=b and speakscore=a.
        membody.add("speakhonor", speakhonor[1]);
        membody.add("speakscore", speakhonor[0]);
        membody.add("address", address);
        membody.add("placeId", placeId);
        membody.add("registrationQuestionID", registrationQuestionID);
        // A null is replaced with an empty string, so both introduce fields are always present in
        // the form, possibly empty.
        membody.add("introduceName", introduceName == null ? "" : introduceName);
        membody.add("introduceUrl", introduceUrl == null ? "" : introduceUrl);
        membody.add("photo", photo);
        Request request = new Request.Builder()
                .url(saveInfoUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Looks up a record by guid using the caller's access token.
     */
    public static void viewInfo(String token, String guid, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("access_token", token);
        membody.add("guid", guid);
        Request request = new Request.Builder()
                .url(viewInfoUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Sends both the new and the old password in the same form, together with the token.
     */
    public static void updatePwd(String token, String newPwd, String oldPwd, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("access_token", token);
        membody.add("newPwd", newPwd);
        membody.add("oldPwd", oldPwd);
        Request request = new Request.Builder()
                .url(updatePwdUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }


    /**
     * Mirrors updatePwd, carrying the new and old phone numbers.
     */
    public static void updatePhone(String token, String newPhone, String oldPhone, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("access_token", token);
        membody.add("newPhone", newPhone);
        membody.add("oldPhone", oldPhone);
        Request request = new Request.Builder()
                .url(updatePhoneUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }


    /**
     * Keyed by userid alone, with no access_token; the name suggests the server both finds and
     * creates the record.
     */
    public static void queryAndCreateLss(String userid, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("userid", userid);
        Request request = new Request.Builder()
                .url(queryAndCreateLssUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Sends the directid as the only field.
     */
    public static void updateDirect(String directid, Callback callback) {
        FormBody.Builder membody = new FormBody.Builder();
        membody.add("directid", directid);
        Request request = new Request.Builder()
                .url(updateDirectUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Same single-field form as updateDirect, against api/app/stopLss.
     */
    public static void stopLss(String directid, Callback callback) {

        FormBody.Builder membody = new FormBody.Builder();
        membody.add("directid", directid);
        Request request = new Request.Builder()
                .url(stopLssUrl)
                .post(membody.build())
                .build();

        Call call = buildClient().newCall(request);
        call.enqueue(callback);
    }

    public static String competitionListUrl(String isLogin) {
        return ApiClient.baseUrl + "app/findCompetitionListApp?isLogin=" + isLogin;
    }

    /**
     * Parameters are appended as given, so id "7" and isLogin "1" yield baseUrl +
     * "app/findVideoDetailApp?vid=7&isLogin=1".
     */
    public static String videoDetailUrl(String id, String isLogin) {
        return ApiClient.baseUrl + "app/findVideoDetailApp?vid=" + id+"&isLogin="+isLogin;
    }

    /**
     * Same path as the findTNotifyUrl constant, but read from baseUrl at call time, so a later
     * change to baseUrl is reflected here.
     */
    public static String tNotifyUrl() {
        return ApiClient.baseUrl + "app/findTNotifyByWhereApp";
    }

    public static String votingListUrl() {
        return ApiClient.baseUrl + "app/findVotingByWhereApp";
    }

    public static String liveUrl() {
        return ApiClient.baseUrl + "app/zhibo";
    }

    public static String agreementUrl() {
        return ApiClient.baseUrl + "app/viewAgreement ";
    }

    /**
     * Puts access_token, userid and debateid in the query string in that order. The values are not
     * encoded, so each must already be URL-safe.
     */
    public static String stuScoreDetailUrl(String token, String userid, String debateid) {
        return ApiClient.baseUrl + "app/findStuScoreDetailApp" + "?access_token=" + token + "&userid=" + userid + "&debateid=" + debateid;
    }

    /**
     * Same three query parameters as stuScoreDetailUrl, against app/turnAddTeacher.
     */
    public static String addTeacherUrl(String token, String userid, String debateid) {
        return ApiClient.baseUrl + "app/turnAddTeacher" + "?access_token=" + token + "&userid=" + userid + "&debateid=" + debateid;
    }

    /**
     * Same three query parameters as stuScoreDetailUrl, against app/turnAddStudent.
     */
    public static String addStudentUrl(String token, String userid, String debateid) {
        return ApiClient.baseUrl + "app/turnAddStudent" + "?access_token=" + token + "&userid=" + userid + "&debateid=" + debateid;
    }

    public static String advertListUrl() {
        return ApiClient.baseUrl + "app/queryAppAdvertList";
    }

    /**
     * The id is appended as given after id=.
     */
    public static String advertUrl(String id) {
        return ApiClient.baseUrl + "app/queryAdvertById?id="+id;
    }
    /**
     * Builds a new client on every call, so requests share no connection pool or dispatcher. Only
     * the connect timeout is set; read and write timeouts keep OkHttp's defaults.
     */
    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.sslSocketFactory(createSslSocketFactory());
        return builder.build();
    }

    /**
     * Returns null when getting or initializing the SSLContext throws; the exception is only
     * printed to the error stream.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            // The generic "TLS" name lets the installed provider choose among the TLS versions it
            // supports.
            SSLContext sc = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate validation
            sc.init(null, null, new SecureRandom());
            // The factory comes from the context initialized just above, so it uses that context's
            // key, trust and random settings.
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    public static class TrustAllManager
            implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }

    }
}
