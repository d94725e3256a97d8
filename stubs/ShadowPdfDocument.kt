/*
 * Stand-in for the host's PDF renderer: android.graphics.pdf.PdfDocument has no working natives
 * under Robolectric (its first startPage throws "document is closed!"). This Robolectric shadow,
 * registered for every test in robolectric.properties, gives each page a working Canvas that keeps
 * the text drawn on it; finishPage, pages and close work, and writeTo writes a small valid PDF
 * holding that text, one PDF page per page.
 */
package com.example.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private class TextCanvas(bitmap: Bitmap) : Canvas(bitmap) {
        val texts = mutableListOf<Triple<Float, Float, String>>()

        /**
         * Only this drawText overload is captured; other text overloads, shapes, paths and bitmaps
         * drawn on the canvas never reach writeTo, while a real PdfDocument writes all page
         * content.
         */
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            texts += Triple(x, y, text)
            super.drawText(text, x, y, paint)
        }
    }

    private val finished = mutableListOf<Pair<PdfDocument.PageInfo, List<Triple<Float, Float, String>>>>()
    private var current: PdfDocument.Page? = null
    private var closed = false

    @Implementation
    protected fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        check(!closed) { "document is closed!" }
        check(current == null) { "current page not finished!" }
        val canvas = TextCanvas(Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888))
        return ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, canvas),
            ClassParameter.from(PdfDocument.PageInfo::class.java, pageInfo)
        ).also { current = it }
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        check(!closed) { "document is closed!" }
        require(page === current) { "invalid page" }
        finished += page.info to (page.canvas as TextCanvas).texts.toList()
        current = null
    }

    @Implementation
    protected fun getPages(): List<PdfDocument.PageInfo> = finished.map { it.first }

    @Implementation
    protected fun writeTo(out: OutputStream) {
        check(!closed) { "document is closed!" }
        val pdf = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun obj(body: String) {
            offsets += pdf.size()
            pdf.write("${offsets.size} 0 obj\n$body\nendobj\n".toByteArray(Charsets.ISO_8859_1))
        }
        pdf.write("%PDF-1.4\n".toByteArray(Charsets.ISO_8859_1))
        val kids = finished.indices.joinToString(" ") { "${4 + 2 * it} 0 R" }
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [$kids] /Count ${finished.size} >>")
        obj("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        for ((info, texts) in finished) {
            val content = texts.joinToString("") { (x, y, text) ->
                "BT /F1 10 Tf $x ${info.pageHeight - y} Td (${escape(text)}) Tj ET\n"
            }
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${info.pageWidth} ${info.pageHeight}] " +
                "/Resources << /Font << /F1 3 0 R >> >> /Contents ${offsets.size + 2} 0 R >>")
            obj("<< /Length ${content.length} >>\nstream\n${content}endstream")
        }
        val xref = pdf.size()
        pdf.write(("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n" +
            offsets.joinToString("") { "%010d 00000 n \n".format(it) } +
            "trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray(Charsets.ISO_8859_1))
        pdf.writeTo(out)
    }

    @Implementation
    protected fun close() {
        closed = true
        current = null
    }

    /** Balanced parentheses may stand as they are in a PDF string; unbalanced ones are escaped. */
    private fun escape(text: String): String {
        // Characters outside Latin-1 become '?', so such text doesn't survive as the real renderer
        // would keep it.
        val latin = text.map { if (it.code in 32..255) it else '?' }.joinToString("").replace("\\", "\\\\")
        var depth = 0
        val balanced = latin.all { c -> depth += if (c == '(') 1 else if (c == ')') -1 else 0; depth >= 0 } && depth == 0
        return if (balanced) latin else latin.replace("(", "\\(").replace(")", "\\)")
    }
}
