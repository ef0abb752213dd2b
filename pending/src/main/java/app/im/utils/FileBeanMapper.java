/*
 * Hands the stored File and each incoming FileUploadResult to FileUtils.access$6200, then returns
 * the result unchanged for the next stage.
 */
package app.im.utils;

import ak.im.module.FileUploadResult;

import io.reactivex.c.o;

import java.io.File;

public final class FileBeanMapper
  implements o
{
  private final File file;

  public FileBeanMapper(File file)
  {
    this.file = file;
  }

  @Override
  public final Object apply(Object input)
    throws Exception
  {
    FileUtils.access$6200(this.file, (FileUploadResult)input);
    return input;
  }
}
