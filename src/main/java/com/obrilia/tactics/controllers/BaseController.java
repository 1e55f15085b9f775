package com.obrilia.tactics.controllers;

public abstract class BaseController {
	
	/**
	 * Responsible for stopping all running async tasks inside the controller,
	 * removing references to the activities/fragments using the controller.
	 */
	public abstract void stop();
}
