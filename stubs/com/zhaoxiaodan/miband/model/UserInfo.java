// Stand-in for the band library's user data (the library is not served by any registry): it keeps
// what the app hands it, in the two forms the app builds it.
package com.zhaoxiaodan.miband.model;

public class UserInfo {
    public final int uid;
    public final int height;
    public final int age;
    public final int gender;
    public final int weight;
    public final String alias;
    public final int type;

    public UserInfo(int uid, int height, int age, int gender, int weight, String alias, int type) {
        this.uid = uid;
        this.height = height;
        this.age = age;
        this.gender = gender;
        this.weight = weight;
        this.alias = alias;
        this.type = type;
    }

    public UserInfo(int age, int gender, int height, int weight) {
        this(0, height, age, gender, weight, "", 0);
    }
}
