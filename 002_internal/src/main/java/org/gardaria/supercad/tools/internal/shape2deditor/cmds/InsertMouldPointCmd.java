/*
 * Wraps adding one point to a mould as an undoable step: execute adds the given vector and undo
 * removes that same vector object.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.cmds;

import org.gardaria.supercad.tools.internal.shape2deditor.events.Command;
import org.gardaria.supercad.tools.internal.shape2deditor.scene.MouldDrawable;
import org.joml.Vector2f;

public class InsertMouldPointCmd implements Command {

	private final MouldDrawable mould;
	private final Vector2f point;
	
	public InsertMouldPointCmd(MouldDrawable mould, Vector2f point) {
		this.mould = mould;
		this.point = point;
	}
	
	@Override public void execute() {
		mould.addPoint(point);
	}

	/**
	 * Undo relies on the command holding the very point it added.
	 */
	@Override public void undo() {
		mould.removePoint(point);
	}
}
