/*
 * Accepts only file names that begin with pdf_. The test is case-sensitive, so pdf_12 passes but
 * PDF_12 does not.
 */
package app.library3;

import java.io.File;
import java.io.FilenameFilter;

public final class PdfCacheFilter implements FilenameFilter {
   public static final PdfCacheFilter instance = new PdfCacheFilter();


   @Override
   public boolean accept(File dir, String filename) {
      return filename.startsWith("pdf_");
   }
}
