/*
 * Holds a text fragment with its start and end positions, a required flag, an optional flag and a
 * link to a parent node, all of which can be changed after construction.
 */
package com.lanvatia.cube.xml;

public class XmlNode {
	private int startPos;
	private int endPos;
	private String content;
	private boolean required;
	private boolean optional;
	private XmlNode parent;

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setParent(XmlNode parent) {
		this.parent = parent;
	}

	public XmlNode getParent() {
		return parent;
	}

	/**
	 * Sets only the positions, content and required flag; optional starts false and parent starts
	 * null until their setters are called.
	 */
	public XmlNode(int startPos, int endPos, String content, boolean required) {
		setStartPos(startPos);
		setEndPos(endPos);
		setContent(content);
		setRequired(required);
	}

	@Override
	public String toString() {
		return content + "[" + startPos + "," + endPos + "]" + " " + required + " " + optional;
	}
}
