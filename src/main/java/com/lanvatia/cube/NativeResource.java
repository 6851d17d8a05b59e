/*
 * Describes the files of one native engine resource: the main resource's directory and name, plus
 * an optional language-model file. The CoreType constructor finds these under AIConfig's resource
 * directory. When the folder named after the type is missing, it first unpacks the matching zip
 * there, then reads the first bin and lm entries of conf.xml. The other constructors take the
 * directory and name directly, and failures in the lookup leave the related fields unset rather
 * than throwing.
 */
package com.lanvatia.cube;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.output.FileResource;
import com.lanvatia.cube.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * <b>引擎资源封装</b>
 * <p>
 * 封装引擎资源
 * </p>
 */
public final class NativeResource extends FileResource
{
	/**调试用*/
	private static final String TAG = "NativeResource";

	/**引擎类型*/
	private CoreType coreType;

	/**资源文件路径*/
	private String url;
	
	/** 识别网络资源文件名称 */
	private String lmResName;
	
	/** 识别网络资源文件目录 */
	private String lmResDir;
	
	/** get AIConfig */
	private AIConfig getConfig() {
		return AIConfig.getInstance();
	}
	
	/** get lmResName */
	public String getLmResName() {
		return lmResName;
	}
	
	/** set lmResName */
	public void setLmResName(String lmResName) {
		this.lmResName = lmResName;
	}
	
	/** get lmResDir  */
	public String getLmResDir() {
		return lmResDir;
	}
	
	/** set lmResDir  */
	public void setLmResDir(String lmResDir) {
		this.lmResDir = lmResDir;
	}
	
	/**获取引擎文件来源路径*/
	public String getUrl() 
	{
		// Null unless the five-argument constructor supplied it, since setUrl ignores its
		// argument.
		return this.url;
	}
	/**不推荐调用，调用无效果*/
	public void setUrl(String url) 
	{
	}
	
	/**获取引擎类型*/
	public CoreType getCoreType() 
	{
		return this.coreType;
	}
	
	/**设置引擎类型*/
	public void setCoreType(CoreType coreType) 
	{
		this.coreType = coreType;
	}

	/**
	 * 不推荐调用
	 */
	@Override
	public void setSize(long size)
	{
	}
	
	/**
	 * 构造方法
	 * 
	 * @param coreType 引擎类型 {@link CoreType}
	 */
	public NativeResource(CoreType coreType)
	{
		// A null type leaves every field unset.
		if(null==coreType){return;}
		this.setCoreType(coreType);
		String dirPath = getConfig().getResDirectory();
		// Without a configured resource directory nothing is looked up, so the resource directory
		// and name stay unset.
		if (null==dirPath||"".equals(dirPath)) {return;}
		File dir = new File(dirPath,coreType.getType());
		if(null==dir||!dir.exists())
		{
			//检查压缩包是否存在，如果存在解压压缩包
			File zip = new File(dirPath,String.format("%s.zip", coreType.getType()));
			// With neither the folder nor its zip present, the resource is left without a
			// directory and name.
			if(!zip.exists()){return;}
			InputStream is;
			try {
				is = new FileInputStream(zip);
				FileHelper.unzip(is, dir);
				// The zip is deleted only after unzip returns normally; on an IOException it stays
				// in place.
				zip.delete();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Also reached after a failed unpack; this check keeps a missing or non-directory path
		// away from the parse.
		if (dir.exists() && dir.isDirectory()) {
			File conf = new File(dir, "conf.xml");
			// try-with-resources closes the conf.xml stream even when parsing fails; any
			// exception, including a missing file, is printed and leaves the unparsed fields null.
			try (InputStream is = new FileInputStream(conf)) {
				Document doc = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder().parse(is);
				NodeList binNodes = doc.getElementsByTagName("bin");
				// Only the first bin element counts: its text becomes the resource name, and the
				// folder's absolute path becomes the resource directory.
				if (null != binNodes && binNodes.getLength() > 0) {
					String bin = binNodes.item(0).getTextContent();
					setResDir(dir.getAbsolutePath());
					setResName(bin);
				}
				NodeList lmNodes = doc.getElementsByTagName("lm");
				// The first lm element sets the language-model name in the same way, with the same
				// folder as its directory.
				if (null != lmNodes && lmNodes.getLength() > 0) {
					String lm = lmNodes.item(0).getTextContent();
					setLmResDir(dir.getAbsolutePath());
					setLmResName(lm);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 构造方法
	 * 
	 * @param coreType 引擎类型 {@link CoreType}
	 * @param resDir 引擎所在目录
	 * @param name 引擎名称
	 */
	public NativeResource(CoreType coreType,String resDir,String name)
	{
		super(resDir,name);
		this.setCoreType(coreType);
	}
	
	/**
	 * 构造方法
	 * 
	 * @param coreType 引擎类型 {@link CoreType}
	 * @param resDir 引擎所在目录
	 * @param name 引擎名称
	 */
	public NativeResource(CoreType coreType,String resDir,String name,String url,long size)
	{
		super(resDir,name);
		this.setCoreType(coreType);
		this.url = url;
		// Writes the inherited size field directly, because setSize is overridden to do nothing.
		this.size = size;
	}

	/**
	 * 禁用此方法
	 *
	 * @throws java.lang.CloneNotSupportedException
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		//禁用此方法
		throw new CloneNotSupportedException();
	}
	
	@Override
	protected boolean isExist()
	{
		// Reports the resource as absent whatever is on disk.
		return false;
	}

	@Override
	protected int delete() 
	{
		// Removes nothing and reports 0.
		return 0;
	}

	@Override
	public String toString() 
	{
		return "resDir:"+resDir+"  name:"+resName;
	}
}
