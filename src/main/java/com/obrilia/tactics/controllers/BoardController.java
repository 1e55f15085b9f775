/*
 * Uploads a board to Parse as a "Board" object and reports the result through a
 * BoardControllerView callback. beginSync copies the board's fields and some app and device
 * details onto the object, then sets an ACL owned by the current user with public read access. It
 * saves in the background, and the callback passes back either the assigned object id or the
 * error, along with the caller's back flag unchanged.
 */
package com.obrilia.tactics.controllers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.obrilia.tactics.models.Board;

/**
 * Responsible for syncing boards to Parse.
 */
public class BoardController extends BaseController {
    private BoardControllerView mView;

    public BoardController(BoardControllerView view) {
        mView = view;
    }

    public void beginSync(Context context, Board newBoard, final boolean back) {
        final ParseObject object = new ParseObject("Board");
        // A stored object id makes the save update the existing remote object. Without one, Parse
        // creates a new object and assigns its id.
        if (newBoard.objectId != null && !newBoard.objectId.isEmpty()) {
            object.setObjectId(newBoard.objectId);
        }
        object.put("id", newBoard.id);
        object.put("name", newBoard.name);
        object.put("description", newBoard.description);
        object.put("json", newBoard.getJson());
        object.put("date", newBoard.date);
        object.put("boardWidth", newBoard.boardWidth);
        object.put("boardHeight", newBoard.boardHeight);
        object.put("boardPadding", newBoard.boardPadding);
        // The favourite field is always sent as 0 here.
        object.put("favourite", 0);
        // The color is stored as unpadded lowercase hex, so 0xFF00FF00 becomes "ff00ff00" and
        // 0x0000FF becomes "ff".
        object.put("color", Integer.toHexString(newBoard.color));

        setDefaultData(object, context);
        ParseACL defaultACL = new ParseACL(ParseUser.getCurrentUser());
        defaultACL.setPublicReadAccess(true);
        // This also makes the same ACL the default for every Parse object created afterwards, with
        // access granted to the current user.
        ParseACL.setDefaultACL(defaultACL,true);
        object.setACL(defaultACL);

        // save in background
        object.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // A non-null exception means the save failed.
                if (e != null) {
                    mView.onBoardSyncError(e, back);
                } else {
                    mView.onBoardSyncSuccess(object.getObjectId(), back);
                }
            }
        });
    }

    private void setDefaultData(ParseObject object, Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            object.put("version", pi.versionName);
            object.put("versionCode", pi.versionCode);
            object.put("package", context.getPackageName());
        } catch (PackageManager.NameNotFoundException nnfe) {
            object.put("version", "");
            object.put("versionCode", 0);
            object.put("package", "");
        }

        object.put("debug", false);
        object.put("deviceModel", Build.MODEL);
    }

    @Override
    public void stop() {

    }

    public interface BoardControllerView {
        public void onBoardSyncSuccess(String objectId, boolean back);
        public void onBoardSyncError(com.parse.ParseException e, boolean back);
    }
}
