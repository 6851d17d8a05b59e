package com.lanvatia.cube.output;

/** base of the resources the SDK hands out: files and JSON results */
public abstract class AbsResource {
}
