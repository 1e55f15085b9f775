/*
 * Shows the saved-board grid and sends board actions to BoardActivity. The action bar's add button
 * starts BoardActivity for a new board, a tap on a grid item arrives through onBoardClick with the
 * board id, and the list button switches the grid fragment's display type. Both launches are made
 * for result with different request codes, so onActivityResult can tell them apart and reload the
 * grid after a new board.
 */
package com.obrilia.tactics.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.obrilia.tactics.R;
import com.obrilia.tactics.fragments.BoardGridFragment;

public class BoardListActivity extends BaseActivity implements BoardGridFragment.OnBoardClickListener {

    private static final int REQUEST_BOARD_OPEN = 1;
    private static final int REQUEST_BOARD_NEW  = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and the content view must be
        // set before setActionBar, because getActionBarFragment finds the fragment inside this
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_board_list);
        setActionBar();
        getElements();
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
    }

    @Override
    protected void setActionBar() {
        // Only the add button is made visible here; the list button is wired without changing its
        // visibility.
        getActionBarFragment().getButtonAdd().setVisibility(View.VISIBLE);
        getActionBarFragment().getButtonAdd().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoardListActivity.this, BoardActivity.class);
                startActivityForResult(intent, REQUEST_BOARD_NEW);
            }
        });
        getActionBarFragment().getButtonList().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BoardGridFragment) getSupportFragmentManager().findFragmentById(
                        R.id.board_list_fragment)).toggleListType();
            }
        });
    }

    @Override
    public void onBoardClick(long id) {
        Intent intent = new Intent(this, BoardActivity.class);
        intent.putExtra(BoardActivity.EXTRA_ID, id);
        startActivityForResult(intent, REQUEST_BOARD_OPEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the new-board request reloads the grid, whatever the result code; returning from an
        // opened board leaves the grid as it was.
        if (requestCode == REQUEST_BOARD_NEW) {
            BoardGridFragment fragment = (BoardGridFragment) getSupportFragmentManager().findFragmentById(
                    R.id.board_list_fragment);
            fragment.setAdapter();
        }
    }

}
