/*
 * Asks for a name and a sync choice for a board whose drawing arrives in the launching intent,
 * stores it through BoardsAdapter and returns the new row to the caller. onCreate builds the Board
 * from the JSON and size extras, the tick button runs saveBoard and then finishes, and cancel just
 * finishes. On a successful insert the result intent carries the id, name, empty description, date
 * and sync flag under this class's EXTRA_ keys; the JSON and dimensions are not sent back.
 */
package com.obrilia.tactics.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.obrilia.tactics.R;
import com.obrilia.tactics.db.adapters.BoardsAdapter;
import com.obrilia.tactics.models.Board;

import java.util.Calendar;

public class BoardSaveActivity extends BaseActivity {

    /**
     * Keys shared with callers: the JSON and board size keys are read from the launching intent,
     * and the rest are written into the result.
     */
    public static final String EXTRA_ID           = "ExtraId";
    public static final String EXTRA_NAME         = "ExtraName";
    public static final String EXTRA_DATE         = "ExtraDate";
    public static final String EXTRA_DESCRIPTION  = "ExtraDescription";
    public static final String EXTRA_SYNC         = "ExtraSync";
    public static final String EXTRA_JSON         = "ExtraJson";
    public static final String EXTRA_BOARD_WIDTH  = "ExtraBoardWidth";
    public static final String EXTRA_BOARD_HEIGHT = "ExtraBoardHeight";
    public static final String EXTRA_BOARD_PADDING = "ExtraBoardPadding";

    private EditText mTextName;
    private CheckBox mCheckSync;

    private Board mBoard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_board_save);
        setActionBar();
        getElements();

        mBoard = new Board();
        mBoard.setJson(getIntent().getStringExtra(EXTRA_JSON));
        // Missing size extras default to 0.
        mBoard.boardWidth = getIntent().getIntExtra(EXTRA_BOARD_WIDTH, 0);
        mBoard.boardHeight = getIntent().getIntExtra(EXTRA_BOARD_HEIGHT, 0);
        mBoard.boardPadding = getIntent().getIntExtra(EXTRA_BOARD_PADDING, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void getElements() {
        mTextName = (EditText) findViewById(R.id.board_save_name);
        mCheckSync = (CheckBox) findViewById(R.id.board_save_sync);
    }

    @Override
    protected void setActionBar() {
        getActionBarFragment().getLogo().setVisibility(View.GONE);
        getActionBarFragment().getButtonTick().setVisibility(View.VISIBLE);
        getActionBarFragment().getButtonCancel().setVisibility(View.VISIBLE);
        getActionBarFragment().getButtonCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // saveBoard runs before finish so that the result it sets is the one delivered; if the
        // name is empty nothing is stored and no result is set, so the caller receives the default
        // canceled result.
        getActionBarFragment().getButtonTick().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBoard();
                finish();
            }
        });
        getActionBarFragment().setTitle("SAVE BOARD");
    }

    protected void saveBoard() {
        String name = mTextName.getText().toString();
        // The timestamp is taken before the name check, and this one value is both stored on the
        // board and returned in EXTRA_DATE.
        long date = Calendar.getInstance().getTimeInMillis();
        if (!name.isEmpty()) {
            BoardsAdapter adapter = new BoardsAdapter(this);
            // The adapter is opened for this single insert and closed right after it, before the
            // outcome is reported.
            adapter.open();
            mBoard.name = name;
            mBoard.description = "";
            mBoard.date = date;
            mBoard.sync = mCheckSync.isChecked();
            long id = adapter.insert(mBoard);
            adapter.close();

            // A negative id is treated as a failed insert: the user sees an error toast and no
            // result is set.
            if (id > -1) {
                Toast.makeText(this, "Board has been saved", Toast.LENGTH_LONG).show();
                Intent data = new Intent();
                data.putExtra(EXTRA_ID, id);
                data.putExtra(EXTRA_NAME, name);
                data.putExtra(EXTRA_DESCRIPTION, "");
                data.putExtra(EXTRA_DATE, date);
                data.putExtra(EXTRA_SYNC, mBoard.sync);
                setResult(RESULT_OK, data);
            }
            else {
                Toast.makeText(this, "Sorry, there was an error saving your board", Toast.LENGTH_LONG).show();
            }
        }
    }


}
