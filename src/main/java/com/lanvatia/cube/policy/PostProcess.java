/*
 * Base type for result post-processors: subclasses must transform a result string, and the
 * extended overload returns its input unless it is overridden.
 */
package com.lanvatia.cube.policy;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * <br><b>Description:</b> 结果后处理
 */
public abstract class PostProcess {
	public abstract String process(String result);

	public String process(String result, CoreType coreType, Rank rank, boolean isOnline) {
		return result;
	}
	@Override
	public String toString() {
		return super.toString();
	}
}
