package com.lanvatia.cube.util;

/**
 * Kind of build the SDK was made as (SdkInfo.buildMode).
 */
public enum BuildMode {
	release
}
