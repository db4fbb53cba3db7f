/*
 * Copies the current user's fields from UserInfo into a new UserProfile on each call. Changes to
 * the returned object never reach UserInfo, and later UserInfo changes need another call.
 */
package com.evdeno.tjdmain.storage;

import com.evdeno.tjdmain.icentre.DataRecords.UserProfile;
import com.evdeno.tjdmain.icentre.UserInfo;

/**
 * The user record, read from the profile that UserInfo keeps for the current user.
 */
public class UsrListInfo {

    // userId names the wanted user; the one profile kept is the current user's. Null while no
    // user is set up.
    public UserProfile getUserInfo(String userId) {
        // An empty id is the only check for no user; the other fields are copied unchecked.
        if(UserInfo.getUserId().isEmpty())
            return null;
        UserProfile user = new UserProfile();
        user.userId = UserInfo.getUserId();
        user.name = UserInfo.getName();
        user.gender = UserInfo.getGender();
        user.unit = UserInfo.getUnit();
        user.height = UserInfo.getHeight();
        user.weight = UserInfo.getWeight();
        return user;
    }
}
