/*
 * Pairs a previous string with the ScoreParam that follows it, and toString prints the two inside
 * brackets.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.cube.param.request.ScoreParam;

public class Continue {

	private String previous;
	private ScoreParam next;

	public String getPrevious() {
		return previous;
	}

	public void setPrevious(String previous) {
		this.previous = previous;
	}

	public ScoreParam getNext() {
		return next;
	}

	public void setNext(ScoreParam next) {
		this.next = next;
	}

	@Override
	public String toString() {
		return "[\"" + previous + "\", " + next + "\"]";
	}

}
