package com.lanvatia.cube;

/**
 * 任务类型
 */
public enum AssignType
{
	/** 录音评测 */
	score,
	/** 重新评测 */
	redo,
	/** 语音合成 */
	syn,
	/** 音频重现 */
	play
}
