/*
 * Draws a multi-page A4 PDF summary of patient handovers, writes it to the app cache directory and
 * opens a share chooser for it. A running yPos cursor moves down the page. A local overflow helper
 * finishes the current page and starts a fresh one whenever the cursor passes the bottom margin,
 * and it swaps the shared page and canvas variables. Each patient gets a tinted header bar
 * followed by labeled, word-wrapped fields. Only after the last page is finished is the document
 * written to a file and closed, and then it is shared through a FileProvider URI.
 */
package com.example.util

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import androidx.core.content.FileProvider
import com.example.data.PatientHandoverEntity
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PdfReportExporter {

    fun generateAndShareHandoverPdf(context: Context, patients: List<PatientHandoverEntity>) {
        // With an empty list no document, file or share intent is created.
        if (patients.isEmpty()) return

        val pdfDocument = PdfDocument()
        val pageWidth = 595 // A4 width in points
        val pageHeight = 842 // A4 height in points
        
        var pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create()
        var page = pdfDocument.startPage(pageInfo)
        var canvas: Canvas = page.canvas

        val paint = Paint()
        val sdf = SimpleDateFormat("MMM dd, yyyy - HH:mm", Locale.getDefault())
        // The timestamp is captured once, so the page header and the share subject show the same
        // time.
        val currentDateTime = sdf.format(Date())

        val xPos = 36f
        var yPos = 40f
        val lineSpacing = 14f
        // The left and right margins are both 36, leaving 595 - 72 = 523 points of usable width.
        val contentWidth = pageWidth - (xPos * 2)

        // Helper to check page overflow and start new page if needed
        fun checkPageOverflow() {
            // The threshold is 842 - 62 = 780, so a cursor at 786 starts a new page. finishPage
            // has already added the old page to pages, so after the first page the new number is
            // 2.
            if (yPos > pageHeight - 62f) {
                pdfDocument.finishPage(page)
                pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pdfDocument.pages.size + 1).create()
                page = pdfDocument.startPage(pageInfo)
                canvas = page.canvas
                yPos = 40f
            }
        }

        // Helper to draw multi-line text with wrapping
        fun drawField(paint: Paint, label: String, text: String, isUrgent: Boolean = false) {
            // Blank fields are skipped entirely, so they use no vertical space.
            if (text.isBlank()) return
            checkPageOverflow()

            // Draw label
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            paint.color = if (isUrgent) Color.parseColor("#BA1A1A") else Color.parseColor("#006A6A")
            canvas.drawText("$label: ", xPos + 8f, yPos, paint)
            // Measured in the bold face the label is drawn in.
            val labelWidth = paint.measureText("$label: ")

            // Draw value with wrapping (supports multi-line text)
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            paint.color = Color.parseColor("#1C1B1F")

            // The value area is the content width minus the 16-point indents and the label. For
            // example, a 60-point label leaves 523 - 16 - 60 = 447 points.
            val textWidth = contentWidth - 16f - labelWidth
            val words = text.split(" ")
            var line = ""
            var lineX = xPos + 8f + labelWidth

            for (word in words) {
                val testLine = if (line.isEmpty()) word else "$line $word"
                // A word is added only while the line stays strictly under the width. Otherwise
                // the pending line is drawn and the word starts the next line.
                if (paint.measureText(testLine) < textWidth) {
                    line = testLine
                } else {
                    canvas.drawText(line, lineX, yPos, paint)
                    // Wrapped lines advance 12 points, and the final line advances lineSpacing
                    // (14), which leaves a slightly larger gap between fields.
                    yPos += 12f
                    checkPageOverflow() // Check overflow during wrapping
                    // Continuation lines start at a fixed indent of 52 points instead of after the
                    // label.
                    lineX = xPos + 16f
                    line = word
                }
            }
            if (line.isNotEmpty()) {
                canvas.drawText(line, lineX, yPos, paint)
                yPos += lineSpacing
            }
        }

        // Print Header
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.textSize = 18f
        paint.color = Color.parseColor("#006A6A")
        canvas.drawText("SURGICAL RESIDENT HANDOVER REPORT (SBAR)", xPos, yPos, paint)
        yPos += 20f

        paint.textSize = 10f
        paint.color = Color.parseColor("#4A6262")
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        canvas.drawText("Generated on: $currentDateTime | Total Patients: ${patients.size} | Confidential Medical Document", xPos, yPos, paint)
        yPos += 15f

        // Draw line divider
        paint.color = Color.parseColor("#006A6A")
        paint.strokeWidth = 2f
        canvas.drawLine(xPos, yPos, xPos + contentWidth, yPos, paint)
        yPos += 20f

        // Patients are numbered from 1 in list order.
        patients.forEachIndexed { index, patient ->
            checkPageOverflow()

            // Header background bar
            paint.style = Paint.Style.FILL
            // Vulnerable patients get a differently tinted bar and header text color.
            paint.color = if (patient.isVulnerable) Color.parseColor("#FFDAD6") else Color.parseColor("#E0F2F1")
            canvas.drawRect(xPos, yPos, xPos + contentWidth, yPos + 24f, paint)
            
            paint.color = if (patient.isVulnerable) Color.parseColor("#BA1A1A") else Color.parseColor("#003737")
            paint.textSize = 12f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            val headerText = "${index + 1}. ${patient.patientIdentifier} (${patient.ageGender}) - Bed: ${patient.roomBed} [${patient.codeStatus}]"
            canvas.drawText(headerText, xPos + 8f, yPos + 16f, paint)
            // The bar is 24 points tall with its text baseline 16 points down. Moving the cursor
            // 30 points leaves a 6-point gap before the fields.
            yPos += 30f

            checkPageOverflow()
            paint.color = Color.BLACK
            paint.textSize = 10f

            drawField(paint, "Primary Dx", patient.primaryDiagnosis)
            drawField(paint, "Procedure", patient.surgicalProcedure)
            drawField(paint, "Situation (S)", patient.situation)
            drawField(paint, "Background (B)", patient.background)
            drawField(paint, "Assessment (A)", patient.assessment)
            drawField(paint, "Recommendation (R)", patient.recommendation)
            drawField(paint, "Active Meds/Labs", patient.activeMedsLabs)
            // Only the contingency plan label uses the urgent label color.
            drawField(paint, "CONTINGENCY PLAN", patient.contingencyPlan, true)

            yPos += 10f
            paint.color = Color.parseColor("#E0E0E0")
            paint.strokeWidth = 1f
            canvas.drawLine(xPos, yPos, xPos + contentWidth, yPos, paint)
            yPos += 15f
        }

        pdfDocument.finishPage(page)

        // Save and share the generated PDF
        try {
            // The millisecond timestamp gives each export its own file name in the cache
            // directory.
            val reportFile = File(context.cacheDir, "Resident_Handover_${System.currentTimeMillis()}.pdf")
            try {
                FileOutputStream(reportFile).use { fos -> pdfDocument.writeTo(fos) }
            } finally {
                // The document is closed in finally, so its resources are released even if the
                // write fails.
                pdfDocument.close()
            }

            val authority = "${context.packageName}.fileprovider"
            // getUriForFile throws if no provider is registered for this authority covering the
            // file. That exception lands in the catch below, and nothing is shared.
            val reportUri = FileProvider.getUriForFile(context, authority, reportFile)

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, reportUri)
                putExtra(Intent.EXTRA_SUBJECT, "Surgical Handover Report - $currentDateTime")
                putExtra(Intent.EXTRA_TEXT, "Attached is the patient handover summary report.")
                // This flag lets the receiving app read the content URI without needing file
                // access of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val chooser = Intent.createChooser(shareIntent, "Download / Share Handover PDF")
            // NEW_TASK is required when the context passed in is not an Activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
