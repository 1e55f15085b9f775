/*
 * Holds one saved tactics board, with its draw steps and markers, and converts it to and from
 * JSON. Only board, boardUri, drawSteps, drawStep and markers pass through the JSON. The id, date,
 * sync flags, size, padding, name, description, colour, changed and objectId fields are kept
 * outside it.
 */
package com.obrilia.tactics.models;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Board {

	public static final String PARSE_NAME = "Board";

	private static final String TAG = Board.class.getSimpleName();

	private static final String TAG_BOARD_URI = "boardUri";
	private static final String TAG_BOARD = "board";
	private static final String TAG_DRAW_STEP = "drawStep";

	private static final String TAG_DRAW_STEPS = "drawSteps";
	private static final String TAG_MARKERS = "markers";

	public long id;
	public long date;

	public ArrayList<BoardDrawStep> drawSteps = new ArrayList<BoardDrawStep>();
	public ArrayList<Marker> markers = new ArrayList<Marker>();
	public int drawStep = 0;
	public int board = 0;

	public boolean sync;
	public boolean syncChecked;

	public int boardWidth;
	public int boardHeight;
	public int boardPadding;

	public String boardUri;

	public String name = "";
	public String description = "";
	public int color;

	public boolean changed = false;

	// parse id
	public String objectId = "";

	public Board() {
	}

	public Board(JSONObject json) {
		processJson(json);
	}

	/**
	 * Appends to drawSteps and markers without clearing them, so calling setJson on a filled board
	 * adds to its lists. The keys board, drawSteps, drawStep and markers are required. A missing
	 * one stops the parse at that point, keeps what was read before it, and is only logged.
	 */
	private void processJson(JSONObject json) {
		try {
			board = json.getInt(TAG_BOARD);

			if (json.has(TAG_BOARD_URI))
				boardUri = json.getString(TAG_BOARD_URI);
			else
				boardUri = "";

			// draw steps
			JSONArray jsonDrawSteps = json.getJSONArray(TAG_DRAW_STEPS);
			for (int i = 0; i < jsonDrawSteps.length(); i++) {
				JSONObject object = jsonDrawSteps.getJSONObject(i);
				drawSteps.add(new BoardDrawStep(object));
			}
			// drawStep is read after the steps, so a missing drawSteps key leaves it at its
			// earlier value.
			drawStep = json.getInt(TAG_DRAW_STEP);

			// markers
			JSONArray jsonMarkers = json.getJSONArray(TAG_MARKERS);
			for (int i = 0; i < jsonMarkers.length(); i++) {
				JSONObject object = jsonMarkers.getJSONObject(i);
				markers.add(new Marker(object));
			}

		} catch (JSONException e) {
			Log.e(TAG, "Error");
		}
	}

	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(TAG_BOARD, board);
			json.put(TAG_BOARD_URI, boardUri);

			// draw steps
			JSONArray jsonDrawSteps = new JSONArray();
			for (BoardDrawStep drawStep : drawSteps)
				jsonDrawSteps.put(drawStep.getJson());
			json.put(TAG_DRAW_STEPS, jsonDrawSteps);
			json.put(TAG_DRAW_STEP, drawStep);

			// markers
			JSONArray jsonMarkers = new JSONArray();
			for (Marker marker : markers)
				jsonMarkers.put(marker.getJson());
			json.put(TAG_MARKERS, jsonMarkers);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setJson(String jsonString) {
		try {
			processJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			Log.e(TAG, "Error");
		}
	}

	/**
	 * drawStep is decremented only when the step was in the list, and it never goes below 0.
	 */
	public void removeStep(BoardDrawStep drawStep) {
		// List removal uses equals, which BoardDrawStep does not override, so only the same object
		// is removed, never an equal-looking copy.
		if (drawSteps.remove(drawStep) && this.drawStep > 0)
			this.drawStep--;
	}

}
