/*
 * Exercises handovers and the surgical logbook through MainViewModel, then the PDF round trip.
 * PdfReportExporter writes a report into the cache directory and shares it through a chooser and
 * FileProvider. PdfUtils reads text back from a PDF uri. sharedPdf is the common check on the most
 * recent share intent. pdfUri builds minimal one-object PDFs, plain or Flate-compressed, to feed
 * the importer.
 */
package com.example

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.example.data.PatientHandoverEntity
import com.example.data.SurgicalLogEntity
import com.example.util.PdfReportExporter
import com.example.util.PdfUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.DeflaterOutputStream
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HandoversLogbookAndPdfTest {
    @After
    fun tearDown() = resetProcessState()

    @Test
    fun handoversAreAddedEditedDeletedAndListedVulnerableFirst() {
        val vm = newViewModel()
        vm.addPatientHandover(PatientHandoverEntity(patientIdentifier = "B", roomBed = "Bed 2"))
        vm.addPatientHandover(PatientHandoverEntity(patientIdentifier = "A", roomBed = "Bed 1"))
        // This entry is added last and has an old timestamp, yet it is listed first, so vulnerable
        // patients sort ahead of the others.
        vm.addPatientHandover(PatientHandoverEntity(patientIdentifier = "V", roomBed = "Bed 9", isVulnerable = true, lastUpdatedTimestamp = 1_000L))
        var handovers = vm.await(vm.allPatientHandovers) { it.size == 3 }
        assertEquals(listOf("V", "A", "B"), handovers.map { it.patientIdentifier })

        val before = System.currentTimeMillis()
        // The copy keeps the row id, so this is an update. The assertion below shows the update
        // stamps lastUpdatedTimestamp with the current time.
        vm.updatePatientHandover(handovers[0].copy(assessment = "Stable overnight"))
        handovers = vm.await(vm.allPatientHandovers) { it[0].assessment == "Stable overnight" }
        assertTrue(handovers[0].lastUpdatedTimestamp >= before)

        // After the update the list is V, A, B, so handovers[1] is A.
        vm.deletePatientHandover(handovers[1].id)
        assertEquals(listOf("V", "B"), vm.await(vm.allPatientHandovers) { it.size == 2 }.map { it.patientIdentifier })
    }

    @Test
    fun logbookEntriesAreAddedEditedDeletedAndListedNewestFirst() {
        val vm = newViewModel()
        vm.addSurgicalLog(SurgicalLogEntity(procedureName = "Appendectomy", dateTimestamp = 1_000L))
        vm.addSurgicalLog(SurgicalLogEntity(procedureName = "Hernia repair", dateTimestamp = 2_000L))
        var logs = vm.await(vm.allSurgicalLogs) { it.size == 2 }
        assertEquals(listOf("Hernia repair", "Appendectomy"), logs.map { it.procedureName })

        // Moving the older entry to a later date puts it first, so the order follows dateTimestamp
        // and not insertion order.
        vm.updateSurgicalLog(logs[1].copy(role = "First Assist", dateTimestamp = 3_000L))
        logs = vm.await(vm.allSurgicalLogs) { it[0].role == "First Assist" }
        assertEquals(listOf("Appendectomy", "Hernia repair"), logs.map { it.procedureName })

        // After the reorder, logs[1] is Hernia repair.
        vm.deleteSurgicalLog(logs[1].id)
        assertEquals(listOf("Appendectomy"), vm.await(vm.allSurgicalLogs) { it.size == 1 }.map { it.procedureName })
    }

    private fun sharedPdf(): Pair<File, Uri> {
        // nextStartedActivity removes the newest recorded start, so each call consumes one share.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "application/pdf"), listOf(send.action, send.type))
        // Without the read grant, the receiving app could not open the content uri.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(listOf("content", "com.example.fileprovider"), listOf(uri.scheme, uri.authority))
        // The display name reported for the uri maps back to a file in cacheDir. The exporter
        // names it Resident_Handover_ followed by digits.
        val file = File(app.cacheDir, PdfUtils.getFileName(app, uri))
        assertTrue(file.name.matches(Regex("Resident_Handover_\\d+\\.pdf")))
        // Bytes read through the content resolver equal the file's bytes, so the uri points at
        // this file.
        assertArrayEquals(file.readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        return file to uri
    }

    @Test
    fun handoverPdfIsWrittenToTheCacheAndShared() {
        val patients = listOf(
            PatientHandoverEntity(patientIdentifier = "ICU-02 (R.M.)", ageGender = "58M", roomBed = "ICU Bed 2",
                primaryDiagnosis = "Perforated appendicitis", situation = "POD1 after laparoscopic appendectomy and washout",
                background = "Admitted with three days of right lower quadrant pain and peritonitis",
                assessment = "Weaning norepinephrine, afebrile, urine output adequate",
                recommendation = "Continue piperacillin-tazobactam and trial extubation in the morning",
                contingencyPlan = "If MAP below 65 call the ICU fellow", isVulnerable = true),
            PatientHandoverEntity(patientIdentifier = "Ward 408A (A.S.)", ageGender = "71F", roomBed = "Ward 408",
                situation = "Pre-op day for cholecystectomy", background = "Resolved biliary pancreatitis",
                assessment = "Vitals stable", recommendation = "Give cefazolin on call to theatre")
        )
        PdfReportExporter.generateAndShareHandoverPdf(app, patients)
        val (_, uri) = sharedPdf()
        // Reading the exported file with the app's own importer shows that each identifier and
        // SBAR field was written as extractable text.
        val text = PdfUtils.extractTextFromPdfUri(app, uri)
        for (patient in patients) {
            for (field in listOf(patient.patientIdentifier, patient.situation, patient.background, patient.assessment, patient.recommendation)) {
                assertTrue(field, text.contains(field))
            }
        }

        // Twelve long entries cannot fit on one page.
        PdfReportExporter.generateAndShareHandoverPdf(app, (1..12).map { patients[0].copy(patientIdentifier = "Bed $it") })
        // /Count in the page tree gives the page total. ISO-8859-1 maps each byte to one char, so
        // the binary file reads without decoding errors.
        val pages = Regex("/Count (\\d+)").find(sharedPdf().first.readText(Charsets.ISO_8859_1))!!.groupValues[1].toInt()
        assertTrue("pages: $pages", pages > 1)

        val files = app.cacheDir.list()!!.size
        // An empty list must start no chooser and leave the cache file count unchanged.
        PdfReportExporter.generateAndShareHandoverPdf(app, emptyList())
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(files, app.cacheDir.list()!!.size)
    }

    private fun pdfUri(name: String, content: String, compressed: Boolean): Uri {
        // Plain content is written byte for byte. Compressed content goes through
        // DeflaterOutputStream, whose zlib format is what FlateDecode expects.
        val stream = if (!compressed) content.toByteArray(Charsets.ISO_8859_1) else
            ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(content.toByteArray()) } }.toByteArray()
        val filter = if (compressed) " /Filter /FlateDecode" else ""
        val file = File(app.cacheDir, name)
        // /Length is the stream's byte count. The file has no xref table or trailer, yet the
        // importer still finds the stream.
        file.writeBytes("%PDF-1.4\n1 0 obj\n<< /Length ${stream.size}$filter >>\nstream\n".toByteArray(Charsets.ISO_8859_1) +
            stream + "\nendstream\nendobj\n%%EOF\n".toByteArray(Charsets.ISO_8859_1))
        return FileProvider.getUriForFile(app, "com.example.fileprovider", file)
    }

    @Test
    fun pdfImportReadsTjStringsAndTjArrays() {
        // Tj shows one string. TJ shows an array whose numbers are spacing adjustments; they are
        // dropped so the pieces join as "Reynolds pentad". Each text object becomes its own line.
        val content = "BT /F1 12 Tf 72 712 Td (Acute cholecystitis: Tokyo Guidelines 2018) Tj ET\nBT [(Reynolds ) -120 (pentad)] TJ ET"
        val expected = "Acute cholecystitis: Tokyo Guidelines 2018\nReynolds pentad"

        val compressed = pdfUri("Acute_Abdomen-Review.pdf", content, compressed = true)
        assertEquals("Acute_Abdomen-Review.pdf", PdfUtils.getFileName(app, compressed))
        // The title prefix comes from the file name, with hyphens and underscores turned into
        // spaces and .pdf removed.
        assertEquals("PDF Material: Acute Abdomen Review\n\n$expected", PdfUtils.extractTextFromPdfUri(app, compressed))
        assertEquals("PDF Material: Thyroid Nodules\n\n$expected",
            PdfUtils.extractTextFromPdfUri(app, pdfUri("Thyroid_Nodules.pdf", content, compressed = false)))

        // A PDF with no streams yields no text, so the importer falls back to a generic lead-in
        // that names the file.
        val scanned = File(app.cacheDir, "Empty-Scan.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        assertTrue(PdfUtils.extractTextFromPdfUri(app, FileProvider.getUriForFile(app, "com.example.fileprovider", scanned))
            .startsWith("Surgical Board Review Material from PDF Document: Empty Scan\n\n"))
    }
}
