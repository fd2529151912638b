package com.cylavia.model;

import java.io.Serializable;

public class MicroClassroomListBean implements Serializable {

    public String CcVideoUrl;
    public String addTime;//2017-06-20 14:41:18.371,

    public int courseId;
    public int courseMinutes;
    public int courseSeconds;
    public int courseVideoType;//(integer, optional),
    public String courseware;//课件地址
    /**
     * A numeric code held in a string.
     */
    public String fileType;//: 1,(0 云课堂 1 三师云 2梦缘云 5欧辉云 6 保利威下 ) ,
    public int id;//: 409,
    public int ifClickLike;//: 0,//0表示未赞 1表示已赞 这是请求列表时候需要
    /**
     * 1 means paid and 2 means free.
     */
    public int isfree;//: “2”,1收费 2 免费,试看时长 在视频json中判断是否试看
    public int likeNum;//: 1,
    public int liveId;//: 3181,//播放对象的ID
    public int livePlayStatu;
    public int lookBack;
    public String microClassroomDate;//: “2016-12-15 06:00:00.0”,
    public String microClassroomImg;//图片地址
    public String microClassroomProfile;//描述
    public String microClassroomRelease;//: “2”,
    public String name;//简介
    public int pageCount;//: 0,
    public int parentId;//: 0,
    public int playcount;//: 40,
    public String releaseTime;//: “2017-01-11T14:07:00.000Z”,
    public int sort;//: 5,暂时丢弃
    public int status;//: 1,
    public int teacherId;//: 0,
    public String teacherName;//老师名字
    /**
     * 0 means old video and 1 means new.
     */
    public int type;//: “1”,//0是老要上线之前的视频  1 统一为现要上线的欧辉
    public String videojson;//这是纯视频的url
    public String videourl;//视频地址
    public String teacherPicPath;
    public String videotype;//视频地址
    public int touristIsFree;//是否免费

    public int freeMinute;//欧辉点免费时长
    public String ccLiveId;//保利威id  直播使用
    public String recordId;//保利威点播id
    /**
     * Starts at 0, so playback begins from the start unless this is set.
     */
    public Long prePosition = 0L;
}
