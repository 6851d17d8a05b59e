package com.lanvatia.cube.output;

import java.io.File;

public class FileResource extends AbsResource{

    //directory and the name which this resource save in
    protected String resName;
    protected String resDir;
    protected long size;

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResDir() {
        return resDir;
    }

    public void setResDir(String resDir) {
        this.resDir = resDir;
    }

    public long getSize(){
        // Zero means not yet known: the length is read from disk on each call until a non-zero
        // value is stored, so an empty or missing file is re-checked every time.
        if (0 == size){
            // Any failure while reading the length is ignored and leaves the size at zero.
            try {
                setSize(new File(resDir, resName).length());
            } catch (Exception e) {
            }
        }
        return size;
    }

    public void setSize(long size){
        this.size = size;
    }

    public FileResource() {
    }

    /**construct method, set directory and the name of resource
     * @param resDir directory of resource
     * @param resName resource name in this directory
     * */
    public FileResource(String resDir, String resName) {
        super();
        setResDir(resDir);
        setResName(resName);
    }

    protected int delete() {
        return 0;
    }

    protected boolean isExist() {
        return false;
    }

    @Override
    public String toString() {
        // A null directory or name prints as "null" in the joined path.
        return resDir + File.separator + resName;
    }
}
