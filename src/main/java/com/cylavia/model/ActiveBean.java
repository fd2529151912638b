/*
 * Holds two lists of activity entries, bargainList and collageList, as plain serializable data
 * with no logic. Both item types share image, name, date, shop and status fields; they differ in
 * their count and target fields.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class ActiveBean implements Serializable {

   public List<BargainListBean> bargainList;
   public List<CollageListBean> collageList;

   /**
    * Item of bargainList; bargainingTarget and shopOriginal are doubles, while dates and statuses
    * stay strings that nothing here parses.
    */
   public static class BargainListBean implements Serializable{
      public String activeImageUrl;
      public String activeName;
      public String bannerImageUrl;
      public int bargainNum;
      public double bargainingTarget;
      public String endDate;
      public String h5Leaflet;
      public int id;
      public String onlineClasses;
      public String profile;
      public int peopleBuy;
      public String recommendStatus;
      public String releaseStatus;
      public int shopId;
      public double shopOriginal;
      public String shopType;
      public String startDate;
   }
   /**
    * Item of collageList; beyond the shared fields it carries buyNumber, collageNum, groupsNum and
    * collageTarget.
    */
   public static class CollageListBean implements Serializable{
      public String activeImageUrl;
      public String activeName;
      public String activeTitle;
      public String activeStatus;
      public String bannerImageUrl;
      public int buyNumber;
      public String collageAnalog;
      public String collageLength;
      public int collageNum;
      public double collageTarget;
      public String endDate;
      public int groupsNum;
      public String h5Leaflet;
      public int id;
      public String onlineClasses;
      public String profile;
      public String recommendStatus;
      public String releaseStatus;
      public int shopId;
      public double shopOriginal;
      public String shopType;
      public String startDate;

   }
}
