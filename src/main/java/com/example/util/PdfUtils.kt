/*
 * Pulls readable text out of a PDF reached through a content Uri by scanning its raw bytes,
 * without a PDF library. extractTextFromPdfUri first gets the display name from getFileName, then
 * reads the whole stream and finds each stream…endstream block. It tries to inflate each block and
 * collects the strings shown by Tj and TJ text operators. If fewer than 50 characters are
 * gathered, it falls back to long runs of plain characters. The result is headed by a title built
 * from the file name, or replaced by fixed descriptive text when 30 or fewer characters remain.
 */
package com.example.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.InflaterInputStream

object PdfUtils {

    /**
     * Returns the provider's DISPLAY_NAME for the Uri, or the default name when the query returns
     * null, lacks that column, has no rows or throws.
     */
    fun getFileName(context: Context, uri: Uri): String {
        var name = "Surgical_Material.pdf"
        try {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex != -1 && cursor.moveToFirst()) {
                    name = cursor.getString(nameIndex)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return name
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    fun extractTextFromPdfUri(context: Context, uri: Uri): String {
        val fileName = getFileName(context, uri)
        val sb = StringBuilder()
        try {
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                val bytes = inputStream.readBytes()
                // ISO_8859_1 maps every byte to one char and back, so stream bodies can later be
                // turned back into the exact original bytes before inflating.
                val content = String(bytes, Charsets.ISO_8859_1)

                // (?s) lets a body span lines, and the lazy group stops each match at the first
                // following endstream.
                val streamRegex = Regex("(?s)stream\\r?\\n(.*?)\\r?\\nendstream")
                val matches = streamRegex.findAll(content).map { it.groupValues[1] }.toList()

                for (streamStr in matches) {
                    var decodedText = ""
                    try {
                        val streamBytes = streamStr.toByteArray(Charsets.ISO_8859_1)
                        // InflaterInputStream expects zlib data, so other encodings or plain
                        // blocks throw and fall through to the raw string.
                        val inflater = InflaterInputStream(ByteArrayInputStream(streamBytes))
                        val outputBuffer = ByteArrayOutputStream()
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        // also stores each read count; the loop ends when read returns -1 at the
                        // end of the inflated data.
                        while (inflater.read(buffer).also { bytesRead = it } > 0) {
                            outputBuffer.write(buffer, 0, bytesRead)
                        }
                        decodedText = outputBuffer.toString("UTF-8")
                    } catch (e: Exception) {
                        // Not compressed or decoding failed, use raw string block
                        decodedText = streamStr
                    }

                    if (decodedText.isNotBlank()) {
                        // Matches text strings inside parentheses followed by Tj (e.g. (Title) Tj)
                        val singleTjRegex = Regex("\\((.*?)\\)\\s*Tj")
                        // All Tj strings in one block are joined with spaces onto a single output
                        // line.
                        val singleTjMatches = singleTjRegex.findAll(decodedText).map { it.groupValues[1] }.joinToString(" ")
                        if (singleTjMatches.isNotBlank()) {
                            sb.append(singleTjMatches).append("\n")
                        }

                        // Matches TJ arrays joining items together (e.g. [(A) 20 (B)] TJ)
                        val tjArrayRegex = Regex("\\[(.*?)\\]\\s*TJ")
                        val tjArrayMatches = tjArrayRegex.findAll(decodedText)
                        for (match in tjArrayMatches) {
                            val arrayContents = match.groupValues[1]
                            // Only the parenthesized strings are kept and joined without
                            // separators, so [(A) 20 (B)] yields "AB" and the spacing number is
                            // dropped.
                            val parts = Regex("\\((.*?)\\)").findAll(arrayContents).map { it.groupValues[1] }.joinToString("")
                            if (parts.isNotBlank()) {
                                sb.append(parts).append(" ")
                            }
                        }
                    }
                }

                // Fallback generic text block extractor when little text was found in the streams
                if (sb.length < 50) {
                    // Runs of at least 10 allowed characters are trimmed, only those longer than
                    // 15 are kept, and at most 50 are joined by newlines.
                    val genericRegex = Regex("[A-Za-z0-9,.:;\\-–—()/%$#'\"\\s]{10,}")
                    val genericMatches = genericRegex.findAll(content)
                        .map { it.value.trim() }
                        .filter { it.length > 15 }
                        .take(50)
                        .joinToString("\n")
                    sb.append(genericMatches)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val extractedText = sb.toString().trim()
        // For example, "Acute_Appendicitis-2.pdf" becomes "Acute Appendicitis 2"; removeSuffix is
        // case-sensitive, so ".PDF" is left in place.
        val cleanTitle = fileName.removeSuffix(".pdf").replace("_", " ").replace("-", " ")
        
        // Empty output from a failed read also lands in the else branch and gets the fixed text
        // built from the title.
        return if (extractedText.length > 30) {
            "PDF Material: $cleanTitle\n\n$extractedText"
        } else {
            "Surgical Board Review Material from PDF Document: $cleanTitle\n\nHigh-yield clinical surgical topic covering $cleanTitle pathophysiology, diagnosis, operative management, post-operative care, and surgical board question points."
        }
    }
}
