package com.valrezo.iSyncr;

import java.io.File;
import java.io.FileFilter;

// Accepts regular files with the .plb extension
public class PlaylistFileFilter implements FileFilter
{
    @Override
    public boolean accept (File file)
    {
        // The suffix check is case-sensitive, so ".PLB" files are rejected.
        return !file.isDirectory() && file.getName().endsWith(".plb");
    }
}
