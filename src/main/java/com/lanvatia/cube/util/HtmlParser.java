/*
 * Rebuilds HTML markup by pairing closing tags with open tags and inserting closing tags where the
 * two disagree. repairHtml finds every angle-bracket tag with a regex, keeps open tags on a list
 * used as a stack, and pairs each closing tag with the top of the stack by tag name. On a mismatch
 * it attaches an HtmlPatch to the closing tag that closes the top open tag, then retries once
 * against the next open tag. A second pass only logs counts, and a third pass rebuilds the string
 * from the tag offsets, inserting each patch just before its closing tag, then writes a copy to a
 * file and returns the result.
 */
package com.lanvatia.cube.util;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlParser {

	static final String TAG = "HtmlParser";

	/**
	 * Holds one tag's half-open [start, end) offsets in the searched string, its raw text and
	 * whether it opens. Once resolved, it also holds the closing tag it pairs with or the patch
	 * placed before it.
	 */
	static class HtmlTag {
		private int start;
		private int end;
		private String label;
		private boolean head;
		private boolean matched;
		private HtmlTag paired;
		private HtmlPatch patch;

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public boolean isHead() {
			return head;
		}

		public void setHead(boolean head) {
			this.head = head;
		}

		public boolean isMatched() {
			return matched;
		}

		public void setMatched(boolean matched) {
			this.matched = matched;
		}

		public HtmlTag getPaired() {
			return paired;
		}

		public void setPaired(HtmlTag paired) {
			// The matched flag follows from the partner, so passing null also clears it.
			setMatched(null != paired);
			this.paired = paired;
		}

		public void setPatch(HtmlPatch patch) {
			this.patch = patch;
		}

		public HtmlPatch getPatch() {
			return patch;
		}

		public HtmlTag() {
			super();
		}

		public HtmlTag(int start, int end, String label, boolean head) {
			super();
			setStart(start);
			setEnd(end);
			setLabel(label);
			setHead(head);
		}

		@Override
		public String toString() {
			return label + "[" + start + ", " + end + "]" + " " + head + " "
					+ matched;
		}

	}

	/**
	 * Holds closing-tag text to insert. Its position is set one before the closing tag's start,
	 * while the rebuild inserts the text right before that tag.
	 */
	static class HtmlPatch {

		private int position;
		private String text;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public HtmlPatch(int position, String text) {
			super();
			setPosition(position);
			setText(text);
		}

		@Override
		public String toString() {
			return text + "[" + position + "]";
		}

	}

	public static String repairHtml(String html) {
		if (null == html)
			return html;
		// Drops everything before the first "<html>"; markup without "<html>" is kept whole.
		if (html.indexOf("<html>") > 0) {
			html = html.substring(html.indexOf("<html>"));
		}
		// try to rebuild valid html markup
		String originalHtml = html;
		// Any span from '<' to the next '>' counts as a tag. Spans that don't start with '</',
		// such as <br/> or <!DOCTYPE html>, are treated as open tags and stay on the stack until a
		// mismatch pops them.
		String regex = "<[/]?[^>]+>";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(html);
		List<HtmlTag> tags = new ArrayList<HtmlTag>();
		List<HtmlTag> headTags = new ArrayList<HtmlTag>();
		HtmlTag tag = null;
		while (matcher.find()) {
			tag = new HtmlTag(matcher.start(), matcher.end(), matcher.group(),
					!matcher.group().startsWith("</"));
			tags.add(tag);
			Log.d(TAG, tag.toString());
		}
		Log.d(TAG, "配对前：" + tags.size());
		HtmlTag headHtmlLabel;
		HtmlTag footHtmlLabel;
		String headLabel;
		String footLabel;
		for (Iterator<HtmlTag> it = tags.iterator(); it.hasNext();) {
			HtmlTag htmlTag = it.next();
			if (htmlTag.isHead()) {
				// head, store it
				Log.e(TAG, "头标签：" + htmlTag.getLabel());
				headTags.add(htmlTag);
			} else {
				// foot, pair with last(pop) head
				Log.e(TAG, "尾标签：" + htmlTag.getLabel());
				// A closing tag with no open tag left on the stack is kept as it is.
				if (headTags.isEmpty()) {
					continue;
				}
				headHtmlLabel = headTags.get(headTags.size() - 1);
				footHtmlLabel = htmlTag;
				Log.d(TAG, "headHtmlLabel:" + headHtmlLabel.getLabel()
						+ " footHtmlLabel:" + footHtmlLabel.getLabel());
				// Only names are compared: the open tag's first whitespace-separated token and the
				// whole closing tag, each with every '<', '/' and '>' removed, so '<div class=a>'
				// and '</div>' both give 'div'.
				headLabel = headHtmlLabel.getLabel().split("\\s+")[0]
						.replaceAll("[</>]+", "");
				footLabel = footHtmlLabel.getLabel().replaceAll("[</>]+", "");
				Log.d(TAG, "headLabel:" + headLabel + " footLabel:" + footLabel);
				if (headLabel.equals(footLabel)) {
					headHtmlLabel.setPaired(footHtmlLabel);
					headTags.remove(headHtmlLabel);
					Log.d(TAG, "头尾配对成功");
				} else {
					// Example: in '<b><i>x</b>' the stack is [b, i]. '</b>' misses 'i' and gets
					// the patch '</i>', 'i' is popped, and the retry pairs '</b>' with 'b', giving
					// '<b><i>x</i></b>'.
					Log.d(TAG,
							"头尾配对失败 "
									+ originalHtml.substring(
											headHtmlLabel.getStart(),
											footHtmlLabel.getStart()));
					// failed to match last head with current foot
					// set a label patch
					footHtmlLabel.setPatch(new HtmlPatch(footHtmlLabel
							.getStart() - 1, "</" + headLabel + ">"));
					// Closes the mismatched open tag by patch, then tries the next open tag down
					// the stack once, if any; a second mismatch leaves both unresolved.
					headTags.remove(headHtmlLabel);
					if (headTags.isEmpty()) {
						continue;
					}
					// match last head with current foot again
					headHtmlLabel = headTags.get(headTags.size() - 1);
					headLabel = headHtmlLabel.getLabel().split("\\s+")[0]
							.replaceAll("[</>]+", "");
					if (headLabel.equals(footLabel)) {
						headHtmlLabel.setPaired(footHtmlLabel);
						headTags.remove(headHtmlLabel);
						Log.d(TAG, "二次匹配成功");
					} else {
						Log.d(TAG, "二次匹配失败");
					}
				}
				Log.i(TAG,
						"移除头标签："
								+ headHtmlLabel.getLabel()
								+ " 下一个头标签是："
								+ (!headTags.isEmpty() ? headTags.get(
										headTags.size() - 1).getLabel() : "无"));
			}
		}
		Log.d(TAG, "配对后：" + tags.size() + " 头标签剩余项：" + headTags.size());
		// Both counts are only logged.
		int unpairedCount = 0, patchedCount = 0;
		for (Iterator<HtmlTag> it = tags.iterator(); it.hasNext();) {
			HtmlTag htmlTag = it.next();
			if (htmlTag.isHead()) {
				if (null == htmlTag.getPaired()) {
					Log.e(TAG, "未配对头元素：" + htmlTag.toString());
					unpairedCount++;
				}
			} else {
				if (null != htmlTag.getPatch()) {
					Log.e(TAG, "带补丁尾元素：" + htmlTag.toString());
					patchedCount++;
				}
			}
		}
		Log.d(TAG, "unpaired:" + unpairedCount + " patched:" + patchedCount);
		StringBuilder sb = new StringBuilder();
		HtmlTag currTag, nextTag;
		// Each step appends the tag plus the text up to the next tag, then the next tag's patch,
		// so a patch lands directly before its closing tag. Text before the first tag and after
		// the last one is not appended, and no tags gives an empty string.
		for (int i = 0; i < tags.size(); i++) {
			currTag = tags.get(i);
			nextTag = null;
			if (i != tags.size() - 1) {
				// try to fill context
				nextTag = tags.get(i + 1);
			}
			if (null != nextTag) {
				String text = originalHtml.substring(currTag.getStart(),
						nextTag.getStart());
				sb.append(text);
				Log.d(TAG, "原文：" + text);
				if (null != nextTag.getPatch()) {
					String patch = nextTag.getPatch().getText();
					sb.append(patch);
					Log.d(TAG, "补丁：" + patch);
				}
			} else {
				sb.append(originalHtml.substring(currTag.getStart(),
						currTag.getEnd()));
				Log.d(TAG,
						"结尾："
								+ originalHtml.substring(currTag.getStart(),
										currTag.getEnd()));
			}
		}
		originalHtml = sb.toString();
		try {
			// The path is relative and the bytes use the platform default charset. Any failure is
			// only printed and doesn't change the returned string.
			OutputStream os = new FileOutputStream("mnt/sdcard/html2.txt");
			os.write(originalHtml.getBytes());
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return originalHtml;
	}
}
