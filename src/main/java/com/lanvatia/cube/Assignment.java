/*
 * Runs one engine task (recorded scoring, online synthesis or replay) as its own thread, which
 * drains a queue of engine JSON messages and hands each to the matching listener. Producers call
 * offerMessage. While isRunning holds, run() polls the queue every second, and postJsonResult acts
 * on each result by its JSON type and post-processes score text before reporting it. Error and
 * evaluate results end the task through finish(), as does one VAD status for scoring. finish()
 * cancels the timeout, stops the engine according to the task type, removes the task from its
 * AssignmentRunnable and clears isRunning, so the loop exits and drains whatever is left. Replay
 * ends early through finish2(), which stops and releases the media player instead; a timeout is
 * armed by calling prepare() and then countdown().
 */
package com.lanvatia.cube;

import android.media.MediaPlayer;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.core.OnSyntheProcessListener;
import com.lanvatia.cube.output.JsonMessage;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.policy.AccuracyPostProcess;
import com.lanvatia.cube.policy.ChinesePostProcess;
import com.lanvatia.cube.policy.ScorePostProcess;
import com.lanvatia.cube.util.logger.CubeLogger;
import com.lanvatia.media.IRecorder;
import com.lanvatia.media.OnReplayListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * <b>任务实体封装</b><br/>
 * <b>Cube</b>引擎任务的封装
 * <ul>
 * <li>录音评测</li>
 * <li>在线合成</li>
 * <li>音频重现</li>
 * </ul>
 */
public final class Assignment extends Thread
{
	
	private static final String TAG = "Assignment";
	
	/** 用于访问引擎中心 */
	private CoreService coreService;
	
	/** 引擎的类型 */
	private AssignType assignType;
	
	/** 引擎实例 */
	private Engine engine;
	
	/** 引擎启动参数 */
	private CoreLaunchParam coreParam;
	
	/** 过期时间 */
	private long expiration;
	
	/** 创建日期 */
	private Date date;
	
	/** 任务计时器 */
	private Timer timer;
	
	/** 计时器任务 */
	private TimerTask timerTask;
	
	/** 引擎的数据输出队列 */
	private LinkedBlockingQueue<JsonMessage> messageQueue;
	
	/** 引擎的启动监听 */
	private OnLaunchProcessListener onLaunchProcessListener;
	
	/** 语音合成监听 */
	private OnSyntheProcessListener onSyntheProcessListener;
	
	/** 音频重现监听 */
	private OnReplayListener onReplayListener;
	
	/** 引擎运行线程 */
	private AssignmentRunnable runnable;
	
	/**语音合成输出音频文件*/
	private SyntheFile syntheFile;
	
	/**音频重现输出录音文件*/
	private RecordFile recordFile;
	
	/**语音合成播放输出*/
	private MediaPlayer mediaPlayer;
	
	/**语音评测输入录音*/
	private IRecorder recorder;
	
	/** 是否在计时 */
	private boolean isCounting;
	
	/** 是否运行 */
	private volatile boolean isRunning;
	
	/**
	 * Index into the current thread's stack trace; the frame at this index supplies the class,
	 * method, file and line written into each log message.
	 */
	private int medStackIndex = 2;
	
	/**
	 * Set once by finish() under the instance lock; every later call to finish() returns at once.
	 */
	private boolean isAssignmentFinish = false;
	
	/**
	 * The same guard for finish2(), kept apart from isAssignmentFinish so that a task can pass
	 * through both finish() and finish2(), each body running once.
	 */
	private boolean isAssignmentFinish2 = false;
	
	{
		// Each instance shares the CoreService singleton and owns an unbounded
		// LinkedBlockingQueue, so an offer waits for room only once Integer.MAX_VALUE messages are
		// queued.
		coreService = CoreService.getInstance();
		messageQueue = new LinkedBlockingQueue<JsonMessage>();
	}
	
	/**
	 * Starts with no launch parameters, so a score or redo task needs setCoreParam before its
	 * first result is posted, because postJsonResult reads the core type from coreParam.
	 */
	public Assignment(AssignType assignType,Engine engine) 
	{
		this(assignType,engine,null,new Date());
	}
	
	public Assignment(AssignType assignType,Engine engine,CoreLaunchParam coreParam)
	{
		this(assignType, engine, coreParam, new Date());
	}
	
	public Assignment(AssignType assignType,Engine engine,CoreLaunchParam coreParam,Date date)
	{
		// An expiration of -1 means no timeout: prepare() and countdown() both skip the timer for
		// it.
		this(assignType, engine, coreParam, date, -1);
	}

	/**
	 * Every constructor that takes an Engine ends by starting the thread, so the listeners and
	 * files that postJsonResult reads should be set right after construction, before the first
	 * message is offered.
	 */
	public Assignment(AssignType assignType,Engine engine,CoreLaunchParam coreParam,Date date,long expiration)
	{
		this.assignType = assignType;
		this.engine = engine;
		this.coreParam = coreParam;
		this.date = date;
		this.expiration = expiration;
		// Set before start() so that run() enters its loop instead of falling straight through to
		// the final drain.
		this.isRunning = true;
		this.start();
	}
	
	/**
	 * 构造方法
	 * @param assignType 任务类型，取值：{@link AssignType}
	 */
	public Assignment(AssignType assignType,Date date)
	{
		// Long.MAX_VALUE disables the timeout in the same way as -1.
		this(assignType, date, Long.MAX_VALUE);
	}

	/**
	 * 构造方法
	 * @param assignType 任务类型，取值：{@link AssignType}
	 */
	public Assignment(AssignType assignType,Date date,long expiration)
	{
		this.assignType = assignType;
		this.date = date;
		this.expiration = expiration;
		// This form neither sets an engine nor starts the thread, so messages offered while this
		// flag is true wait in the queue until someone polls them or start() is called.
		this.isRunning = true;
	}

	/**
	 * 获取引擎实例
	 */
	public Engine getEngine()
	{
		return this.engine;
	}
	
	/**
	 * 设置引擎实例
	 */
	public void setEngine(Engine engine)
	{
		this.engine = engine;
	}
	
	/**
	 * 引擎启动参数
	 */
	public CoreLaunchParam getCoreParam()
	{
		return coreParam;
	}

	/**
	 * 设置引擎参数
	 */
	public void setCoreParam(CoreLaunchParam coreParam)
	{
		this.coreParam = coreParam;
	}

	/**
	 * 任务超时时长
	 */
	public long getExpiration()
	{
		return expiration;
	}

	/**
	 * 设置任务超时时长
	 */
	public void setExpiration(long expiration) 
	{
		this.expiration = expiration;
	}

	/**
	 * 获取任务生成日期
	 */
	public Date getDate()
	{
		return this.date;
	}
	
	/**
	 * 设置任务生成日期
	 */
	public void setDate(Date date)
	{
		this.date = date;
	}
	
	/**
	 * 任务类型设置
	 */
	public void setAssignType(AssignType assignType)
	{
		this.assignType = assignType;
	}
	
	/**
	 * 获取任务类型
	 */
	public AssignType getAssignType()
	{
		return this.assignType;
	}
	
	/**
	 * 设置任务运行线程实例
	 */
	public void setRunnable(AssignmentRunnable runnable)
	{
		// finish() and finish2() each take this reference and clear it, so whichever of them runs
		// first is the one that calls poll() on it.
		this.runnable = runnable;
	}
	
	/**
	 * 获取任务运行线程实例
	 */
	public AssignmentRunnable getRunnable()
	{
		// Returns null once finish() or finish2() has taken the runnable.
		return this.runnable;
	}
	
	/**
	 * 设置过程监听器
	 */
	public void setOnLaunchProcessListener(OnLaunchProcessListener onLaunchProcessListener)
	{
		// Required for score and redo tasks, because postJsonResult calls this listener for each
		// posted result without a null check.
		this.onLaunchProcessListener = onLaunchProcessListener;
	}
	
	/**
	 * 获取过程监听器
	 */
	public OnLaunchProcessListener getOnLaunchProcessListener()
	{
		return this.onLaunchProcessListener;
	}
	
	/**
	 * 设置合成结果监听
	 */
	public void setOnSyntheProcessListener(OnSyntheProcessListener onSyntheProcessListener)
	{
		// Required for syn tasks, which postJsonResult reports through this listener without a
		// null check.
		this.onSyntheProcessListener = onSyntheProcessListener;
	}
	
	/**
	 * 获取合成结果监听
	 */
	public OnSyntheProcessListener getOnSyntheProcessListener()
	{
		return this.onSyntheProcessListener;
	}
	
	/**
	 * 设置重现监听
	 */
	public void setOnReplayListener(OnReplayListener onReplayListener) 
	{
		// Optional: finish2() calls onAfterReplay(0) on it only when it is set.
		this.onReplayListener = onReplayListener;
	}

	/**
	 * 获取重现监听
	 */
	public OnReplayListener getOnReplayListener() 
	{
		return this.onReplayListener;
	}
	
	/**
	 * 设置录音文件
	 */
	public void setRecordFile(RecordFile recordFile)
	{
		// Handed to the launch listener only with the evaluate result of a score task; every other
		// result carries null.
		this.recordFile = recordFile;
	}
	
	/**
	 * 获取录音文件
	 */
	public RecordFile getRecordFile()
	{
		return this.recordFile;
	}
	
	/**
	 * 获取合成音频文件
	 */
	public SyntheFile getSyntheFile()
	{
		return this.syntheFile;
	}
	
	public void setSyntheFile(SyntheFile syntheFile)
	{
		// Passed with every syn result, except that an error result carries null instead.
		this.syntheFile = syntheFile;
	}
	
	/**
	 * 设置播放器
	 */
	public void setMediaPlayer(MediaPlayer mediaPlayer)
	{
		// finish2() stops, releases and clears this player, after which getMediaPlayer() returns
		// null.
		this.mediaPlayer = mediaPlayer;
	}
	
	/**
	 * 获取当前使用的播放器
	 */
	public MediaPlayer getMediaPlayer()
	{
		return this.mediaPlayer;
	}
	
	/**
	 * 设置录音器
	 */
	public void setRecorder(IRecorder iRecorder)
	{
		this.recorder = iRecorder;
	}
	
	/**
	 * 获取当前使用的录音器
	 */
	public IRecorder getRecorder()
	{
		return this.recorder;
	}
	
	/**
	 * 压入输出Json
	 */
	public boolean offerMessage(JsonMessage response, long timeout, TimeUnit timeUnit)
	{
		try 
		{
			// While the thread runs, the message goes through the queue so it keeps its order;
			// once isRunning is false, the message is processed on the caller's thread.
			if(isRunning)
			{
				// run() may drain the queue and end just after the check above; a message still
				// queued once isRunning is cleared is taken back and processed here.
				boolean offered = messageQueue.offer(response, timeout, timeUnit);
				if(offered && !isRunning && messageQueue.remove(response))
				{
					return postJsonMessage(response);
				}
				// true means the message is waiting in the queue for run(); false means the
				// timeout passed without room in the queue.
				return offered;
			}
			else
			{
				// On this direct path the result is false for a null message or empty JSON text,
				// as postJsonMessage decides.
				return postJsonMessage(response);
			}
		}
		catch (InterruptedException e) 
		{
			// On interruption the frame at medStackIndex is logged with this task's description,
			// and the method falls through to return false.
			int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			String classPath = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
			String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
			String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
			StringBuilder sb = new StringBuilder();
			sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
			sb.append(" assignment offerMessage interrupted, assignment is \"" + this + "\"");
			CubeLogger.error(e, sb.toString());
		}
		return false;
	}
	
	/**
	 * 获取输出Json
	 */
	public JsonMessage pollMessage(long timeout, TimeUnit timeUnit) 
	{
		try 
		{
			// Returns null when the timeout passes with the queue still empty, which run() treats
			// as an idle pass.
			return messageQueue.poll(timeout, timeUnit);
		} 
		catch (InterruptedException e) 
		{
			int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			String classPath = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
			String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
			String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
			StringBuilder sb = new StringBuilder();
			sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
			sb.append(" assignment pollMessage interrupted, assignment is \"" + this + "\"");
			CubeLogger.error(e, sb.toString());
		}
		// Also null after an interruption, so callers cannot tell it apart from an empty poll.
		return null;
	}
	
	/**
	 * 任务启动前准备阶段
	 */
	public void prepare()
	{
		// Any value other than -1 and Long.MAX_VALUE creates the timer and its task; for those two
		// values timer stays null, which finish() allows for.
		if(expiration != Long.MAX_VALUE && -1 != expiration)
		{
			//创建超时处理
			timer = new Timer();
			// The task runs on the Timer's own thread, so its finish() can race the run loop or a
			// finish() triggered by a JSON result; the lock-guarded flag lets only one of them do
			// the work.
			timerTask = new TimerTask() 
			{
				@Override
				public void run() 
				{
					Log.e(TAG, "assignment countdown at "+System.currentTimeMillis());
					int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					String classPath = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
					String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
					String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
					StringBuilder sb = new StringBuilder();
					sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
					sb.append(" assignment's timer overflow, assignment is \"" + Assignment.this + "\"");
					CubeLogger.warn(null, sb.toString());
					//由于当前计时已结束，那么将计时设为假
					isCounting = false;
					//停止任务
					finish();
					
				}
			};
		}
	}
	
	/**
	 * 倒计时
	 */
	public void countdown()
	{
		// Needs a prior prepare() with an expiration that is also timed; it schedules that task
		// once. For example, an expiration of 5000 calls finish() five seconds later.
		if(expiration != Long.MAX_VALUE && -1 != expiration)
		{
			//启动
			isCounting = true;
			// A TimerTask can be scheduled only once, so a second countdown() after one prepare()
			// makes Timer.schedule throw.
			timer.schedule(timerTask, expiration);
			Log.d(TAG, "countdown with expiration "+expiration);
		}
	}
	
	/**
	 * 任务完成后善后阶段
	 */
	public void finish()
	{
		// finish() can be reached from the timer, from several JSON types and from the caller, so
		// this flag, tested and set under the lock, makes every later or concurrent call a no-op.
		AssignmentRunnable runnable;
		synchronized(this)
		{
			if(isAssignmentFinish)
			{
				return;
			}
			isAssignmentFinish = true;
			// finish() and finish2() share the runnable: whichever runs first takes and polls it.
			runnable = this.runnable;
			this.runnable = null;
		}
		
		// Everything from here runs outside the lock, so engine calls and poll() do not hold up
		// other callers that only need the flag.
		int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String classPath = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sb = new StringBuilder();
		sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
		sb.append(" "+methodName+" invokes.");
		CubeLogger.verbose(null, sb.toString());
		
		//删除计时器，计时器已触发或未启动时也取消，以结束其线程
		if(null != timer)
		{
			sb = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
			sb.append(" assignment's timer cancelled, assignment is \"" + Assignment.this + "\"");
			CubeLogger.info(null, sb.toString());
			timer.cancel();
			isCounting = false;
		}
		//停止引擎
		if(engine.isRunning())
		{
			sb = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
			sb.append(" assignment's engine stopped, assignment is \"" + Assignment.this + "\" engine is \"" + engine + "\"");
			CubeLogger.info(null, sb.toString());
			// Reached only when the engine, which must be non-null here, reports itself running.
			// Score and syn tasks are stopped through CoreService, redo only clears the engine's
			// running flag, and any other type leaves the engine untouched.
			if(assignType == AssignType.score)
			{
				coreService.recordStop(engine);
			}
			else if(assignType == AssignType.syn)
			{
				coreService.synthStop(engine);
			}
			else if(assignType == AssignType.redo)
			{
				//对于重现仅将引擎标记为停止
				engine.setRunning(false);
			}
		}
		//将当前的任务从运行线程中移除
		if(null != runnable)
		{
			sb = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
			sb.append(" assignment completed, remove assignment \"" + Assignment.this + "\"");
			CubeLogger.info(null, sb.toString());
			// Each assignment removes itself from the runnable once: finish() and finish2() keep
			// separate flags, but only the first of them finds the runnable.
			runnable.poll();
		}
		// Clearing this ends run()'s loop within one poll timeout and sends later offerMessage
		// calls down the direct path.
		if(isRunning)
		{
			isRunning = false;
		}
	}
	
	/**
	 * 音频重现提前结束方法
	 */
	public void finish2()
	{
		// Ends a replay early; its own flag lets it run once even after finish() has run, but only
		// the first of the two methods finds the runnable.
		AssignmentRunnable runnable;
		synchronized(this)
		{
			if(isAssignmentFinish2)
			{
				return;
			}
			isAssignmentFinish2 = true;
			runnable = this.runnable;
			this.runnable = null;
		}
		
		int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String classPath = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sb = new StringBuilder();
		sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
		sb.append(" "+methodName+" invokes.");
		CubeLogger.verbose(null, sb.toString());
		
		if(null!=mediaPlayer)
		{
			// stop() is called only while playing, while release() is called in every case and the
			// field is then cleared.
			if(mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
				sb = new StringBuilder();
				line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
				sb.append(" assignment's media player stopped, assignment is \"" + Assignment.this + "\"");
				CubeLogger.info(null, sb.toString());
			}
			mediaPlayer.release();
			mediaPlayer = null;
			sb = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
			sb.append(" assignment's media player released, assignment is \"" + Assignment.this + "\"");
			CubeLogger.info(null, sb.toString());
		}
		
		if(null!=onReplayListener)
		{
			// The listener receives 0 on each early end, whether or not a player was present.
			onReplayListener.onAfterReplay(0);
		}
		
		//将当前的任务从运行线程中移除
		if(null != runnable)
		{
			sb = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
			sb.append(" assignment completed, remove assignment \"" + Assignment.this + "\"");
			CubeLogger.info(null, sb.toString());
			runnable.poll();
		}
		if(isRunning)
		{
			isRunning = false;
		}
	}

	/**
	 * 线程主循环
	 */
	@Override
	public void run() 
	{
		// The thread's own run() may have no caller frame (on a JVM the trace holds only
		// getStackTrace and run), so the index stops at the last frame.
		int medStackIndex = Math.min(this.medStackIndex, Thread.currentThread().getStackTrace().length - 1);
		int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String classPath = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sb = new StringBuilder();
		sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
		sb.append(" "+methodName+" invokes.");
		CubeLogger.verbose(null, sb.toString());
		// Each pass waits up to one second, so a cleared isRunning is noticed within about that
		// long. For example, finish() called 300 ms into a wait ends the loop when that wait runs
		// out at about 1000 ms.
		while (isRunning) 
		{
			JsonMessage jsonMessage = this.pollMessage(1000, TimeUnit.MILLISECONDS);
			if(null != jsonMessage)
			{
				// toJsonResult may give null, which postJsonResult rejects by returning false.
				postJsonResult(jsonMessage.toJsonResult());
			}
		}
		// Messages queued while finish() ran on this thread are still delivered.
		JsonMessage jsonMessage;
		while (null != (jsonMessage = messageQueue.poll()))
		{
			postJsonResult(jsonMessage.toJsonResult());
		}
	}
	
	private boolean postJsonMessage(JsonMessage jsonMessage) 
	{
		if(null==jsonMessage)
		{
			return false;
		}
		return postJsonResult(jsonMessage.toJsonResult());
	}
	
	/**
	 * Returns false for a missing result or empty text. Otherwise it acts on the JSON type,
	 * post-processes the text of score and redo tasks, notifies the listener for the task type and
	 * returns true.
	 */
	private boolean postJsonResult(JsonResult jsonResult) 
	{
		if(null==jsonResult)
		{
			return false;
		}
		
		//具体的处理在此
		if(null==jsonResult.getJsonText()||jsonResult.getJsonText().length()==0){return false;}
		//json类型
		int jsonType = jsonResult.getJsonType();
		
		//分辨语音合成文件
		SyntheFile synthFile = getSyntheFile();
		
		//分辨语音评测文件
		RecordFile recordFile = null;
		
		int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String classPath = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sb = new StringBuilder();
		sb.append(classPath+"."+methodName).append("("+fileName+":"+line+")");
		sb.append(" assignment receive json from engine, assignment is \"" + Assignment.this + "\" engine is \"" + engine + "\"");
		sb.append(" json type is " + jsonType).append(" \neach type means {\"1\":\"error\",\"2\":\"vad\",\"3\":\"sound\",\"4\":\"segment\",\"5\":\"evaluate\"}");
		CubeLogger.info(null, sb.toString());
		
		// Types other than the five named cases change nothing here but still reach the listener
		// below.
		switch (jsonType) 
		{
		case JsonResult.JSON_ERROR:
				Log.d(TAG, "assignment receive error");
				//非正常情况下的错误返回
				finish();
				// The error has already ended the task; for synthesis the local file is dropped,
				// so the listener receives null along with the error.
				if(AssignType.syn == getAssignType())
				{
					//合成任务时释放内存
					synthFile = null;
				}
			break;
		case JsonResult.JSON_VAD:
				Log.d(TAG, "assignment receive vad");
				//在线评测情况下的录音停止类型
				if(AssignType.score == assignType)
				{
					// Only the status tested by isVadStatus2 ends a scoring task; other VAD
					// results are just reported.
					if(jsonResult.isVadStatus2())
					{
						finish();
					}
				}
			break;
		case JsonResult.JSON_SOUND:
				Log.d(TAG, "assignment receive sound");
			break;
		case JsonResult.JSON_SEGMENT:
				Log.d(TAG, "assignment receive segment");
			break;
		case JsonResult.JSON_EVALUATE:
				Log.d(TAG, "assignment receive evaluate");
				//评测结束
				if(AssignType.score == getAssignType())
				{
					//评测文件
					recordFile = getRecordFile();
				}
				// finish() runs for evaluate results of every task type, after a score task's
				// record file has been picked up.
				finish();
			break;
		default:
			break;
		}
		
		//评测与合成两种情况下的处理方法可能不一致
		if(assignType == AssignType.score || assignType == AssignType.redo)
		{		
			// English word and sentence scores get ScorePostProcess when getImproveScroe() holds,
			// then AccuracyPostProcess when isReviseScore() holds. Chinese scores always get
			// ChinesePostProcess, and en_pred_score gets AccuracyPostProcess only when revision is
			// on. coreParam must be non-null here.
			if (coreParam.getCoreType() == CoreType.en_sent_score || coreParam.getCoreType() == CoreType.en_word_score) {
				if (AIConfig.getInstance().getImproveScroe()) {
					jsonResult.setJsonText(new ScorePostProcess().process(jsonResult.getJsonText()));
				}

				//英文 新分数确定+分数修正
				if (AIConfig.getInstance().isReviseScore()) {
					jsonResult.setJsonText(new AccuracyPostProcess().process(jsonResult.getJsonText(),coreParam.getCoreType(),coreParam.getRank(),coreParam.isOnline()));
				}
			} else if(coreParam.getCoreType() == CoreType.cn_word_score || coreParam.getCoreType() == CoreType.cn_sent_score) {
				jsonResult.setJsonText(new ChinesePostProcess().process(jsonResult.getJsonText()));
			} else if (coreParam.getCoreType() == CoreType.en_pred_score && AIConfig.getInstance().isReviseScore()) {
				jsonResult.setJsonText(new AccuracyPostProcess().process(jsonResult.getJsonText(),CoreType.en_pred_score,coreParam.getRank(),coreParam.isOnline()));
			}
			// A post-processor that returns null or empty text stops the callback, and the result
			// counts as not posted.
			if(null==jsonResult.getJsonText()||jsonResult.getJsonText().length()==0){return false;}
			getOnLaunchProcessListener().onAfterLaunch(jsonType, jsonResult, recordFile);
		}
		else if(assignType == AssignType.syn)
		{
			// Syn results get no post-processing; a task of any other type reports nothing, yet
			// the method still returns true.
			getOnSyntheProcessListener().onAfterSynthe(jsonType, jsonResult, synthFile);
		}
		
		return true;
	}
	
	@Override
	public String toString() 
	{
		// Used in every log line, where the hash code tells concurrent tasks apart.
		return "A " + assignType + " assignment with hashcode " + this.hashCode();
	}
	
	/**
	 * 析构函数
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		// Runs when the garbage collector reclaims the task and only logs its type, hash code and
		// running flag.
		super.finalize();
		Log.d(TAG, "{type:"+this.assignType+", hashcode:"+this.hashCode()+", isRunning:"+isRunning+"}");
	}
}
