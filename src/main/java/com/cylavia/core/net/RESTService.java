/*
 * Retrofit endpoints used by RESTClient. Each one takes the full URL per call through @Url and
 * returns the body as a String, except download, which returns a ResponseBody.
 */
package com.cylavia.core.net;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RESTService {

    /**
     * GET and DELETE put params in the query string, e.g. {a=1} on /x becomes /x?a=1.
     */
    @GET
    Call<String> get(@Url String url, @QueryMap Map<String, Object> params);//选用retrofit2以接口的形式进行restful服务器接口的编写

    @FormUrlEncoded//接下来这个方法的请求内容{key:value}将给以表单的形勾向服务器端进行发送,必须配合post或put方法
    @POST
    Call<String> post(@Url String url, @FieldMap Map<String, Object> params);//当key:value的形式时

    /**
     * The raw variants send the RequestBody as it is, under its own content type, with no form
     * encoding.
     */
    @POST
    Call<String> postRaw(@Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @PUT
    Call<String> put(@Url String url, @FieldMap Map<String, Object> params);

    @PUT
    Call<String> putRaw(@Url String url, @Body RequestBody body);

    @DELETE
    Call<String> delete(@Url String url, @QueryMap Map<String, Object> params);

    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part MultipartBody.Part file);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url, @QueryMap Map<String, Object> params);

}
