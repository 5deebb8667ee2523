/*
 * Each call to a returns a new PdfModelLoader and ignores its multiFactory argument.
 */
package app.pdfimage

import h5.o_2
import h5.p_2
import h5.s_2
import java.io.InputStream

class PdfModelLoaderFactory : p_2<PdfImageLoaderModel, InputStream>{
    override fun a(multiFactory: s_2): o_2<PdfImageLoaderModel, InputStream> = PdfModelLoader()
}
