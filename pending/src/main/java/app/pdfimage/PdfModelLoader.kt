/*
 * For each PdfImageLoaderModel, pairs model.cacheKey wrapped in w5.d_2 with a PdfFetcher sized to
 * the requested width and height. a accepts every model.
 */
package app.pdfimage

import b5.h_2
import h5.o_2
import java.io.InputStream

class PdfModelLoader :  o_2<PdfImageLoaderModel, InputStream> {
    override fun b(
        model: PdfImageLoaderModel,
        width: Int,
        height: Int,
        options: h_2
    ): o_2.a_2<InputStream> =
        o_2.a_2(w5.d_2(model.cacheKey), PdfFetcher(model, width, height))

    override fun a(pdfImageLoaderModel: PdfImageLoaderModel): Boolean = true

}
