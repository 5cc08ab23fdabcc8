// Replacement for iText's PdfTextExtractor (com.itextpdf, AGPL, not used): page text through PDFBox's PDFTextStripper.
package com.itextpdf.text.pdf.parser;

import com.itextpdf.text.pdf.PdfReader;

import org.apache.pdfbox.text.PDFTextStripper;

import java.io.IOException;

public final class PdfTextExtractor {

    /** Text of one page, pages numbered from 1. */
    public static String getTextFromPage(PdfReader reader, int pageNumber) throws IOException {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(pageNumber);
        stripper.setEndPage(pageNumber);
        return stripper.getText(reader.getDocument());
    }
}
