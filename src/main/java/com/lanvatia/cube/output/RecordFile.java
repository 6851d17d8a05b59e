package com.lanvatia.cube.output;

import java.io.File;

/** a class describe information of a recording
 * such as directory, name of the recording*/
public final class RecordFile extends FileResource{
    /**unique id for recording*/
    protected String id;

    private String refText;
    
    private JsonResult jsonResult;
    
    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }
    public JsonResult getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        this.jsonResult = jsonResult;
    }
    
    public File getRecordFile(){
        return new File(resDir, resName);
    }
    /**
     * The parent path is made absolute; a file with no parent directory throws a
     * NullPointerException here.
     */
    public RecordFile(File file){
        this(file.getParentFile().getAbsolutePath(), file.getName());
    }
    public RecordFile(String path, String name){
        this(path, name, null);
    }

    /**
     * The reference text may be null, as the two-argument constructor passes.
     */
    public RecordFile(String path, String name, String refText) {
        super(path, name);
        setRefText(refText);
    }

    /** does nothing and always returns 0 */
    @Override
    public int delete(){
        return 0;
    }
    
    /**
     * Cloning is always refused, and being final, no subclass can allow it.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /** always returns false */
    @Override
    protected boolean isExist(){
        return false;
    }

    /** returns the record path and name */
    @Override
    public String toString(){
        // Same directory, separator and name form as FileResource, without checking that the file
        // exists.
        return super.toString();
    }

}
