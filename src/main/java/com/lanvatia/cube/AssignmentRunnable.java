package com.lanvatia.cube;

import com.lanvatia.core.Engine;

/**
 * <b>任务运行线程</b><br/>
 * 在执行线程中运行一个任务；任务结束时 {@link Assignment#finish()} 通过 {@link #poll()} 将其从任务队列中移除
 */
public abstract class AssignmentRunnable implements Runnable
{
	/** 所运行的任务 */
	private Assignment assignment;
	
	/** 引擎实例 */
	private Engine engine;
	
	public AssignmentRunnable(Assignment assignment)
	{
		// Built this way, getEngine always returns null.
		this(assignment, null);
	}
	
	/**
	 * 构造方法，将自身交给任务，使任务结束时能调用 {@link #poll()}
	 */
	public AssignmentRunnable(Assignment assignment,Engine engine)
	{
		this.assignment = assignment;
		this.engine = engine;
		if(null != assignment)
		{
			// The back link lets the assignment call poll when it ends. A null assignment is
			// stored but never linked.
			assignment.setRunnable(this);
		}
	}
	
	/**
	 * 获取任务
	 */
	public Assignment getAssignment()
	{
		return this.assignment;
	}
	
	/**
	 * 获取引擎实例
	 */
	public Engine getEngine()
	{
		return this.engine;
	}
	
	/**
	 * 任务结束时调用，将任务从任务队列中移除
	 */
	public abstract void poll();
}
