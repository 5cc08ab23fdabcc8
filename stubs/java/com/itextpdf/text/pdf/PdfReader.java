// Replacement for iText's PdfReader (com.itextpdf, AGPL, not used): opens the PDF with PDFBox.
package com.itextpdf.text.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PdfReader {
    private final PDDocument document;

    public PdfReader(String filename) throws IOException {
        document = PDDocument.load(new File(filename));
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    /** The PDFBox document, read by PdfTextExtractor. */
    public PDDocument getDocument() {
        return document;
    }

    public void close() {
        try {
            document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
