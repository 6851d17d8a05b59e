package com.lanvatia.cube.output;

import java.io.File;

/** a class describe information of a synthesized audio file
 * such as directory, name of the file*/
public final class SyntheFile extends FileResource{

    /**
     * Builds a new File on every call from the stored directory and name.
     */
    public File getSyntheFile(){
        return new File(resDir, resName);
    }
    /**
     * The parent path is made absolute; a file with no parent directory throws a
     * NullPointerException here.
     */
    public SyntheFile(File file){
        this(file.getParentFile().getAbsolutePath(), file.getName());
    }
    /**
     * The path and the name are passed on unchecked.
     */
    public SyntheFile(String path, String name){
        super(path, name);
    }

}
