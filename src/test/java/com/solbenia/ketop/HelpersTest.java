/*
 * Plain unit tests of static helpers on the three web viewer activities and of ColorTranslation.
 * Each helper is run on all three viewers through method references, so the three copies must
 * agree. The cases cover colour blending, the fit size at each length bound, whole-file reading
 * with its IOException cases, and PNG decoding that gives null for a missing file.
 */
package com.solbenia.ketop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.solbenia.ketop.view.ColorTranslation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpersTest extends TestApp {
	/**
	 * Lets a method reference that throws IOException be collected, which a standard functional
	 * interface would not allow.
	 */
	interface Reader {
		byte[] read(File file) throws IOException;
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void colourBlendsPerChannel() {
		assertEquals(0xFF7F7F7F, ColorTranslation.translation(0xFF000000, 0xFFFFFFFF, 0.5f));
		// At 0.5, alpha 0x80 to 0x40 and blue 0x40 to 0x80 both expect 0x60. Red falling from FF
		// to 00 expects 0x80, while green rising from 00 to FF expects 0x7F, so a half step is
		// expected to round toward the start value.
		assertEquals(0x60807F60, ColorTranslation.translation(0x80FF0040, 0x4000FF80, 0.5f));
		assertEquals(0x12345678, ColorTranslation.translation(0x12345678, 0x9ABCDEF0, 0f));
		assertEquals(0x9ABCDEF0, ColorTranslation.translation(0x12345678, 0x9ABCDEF0, 1f));
	}

	@Test
	public void fitSizeAtEachBound() {
		List<IntUnaryOperator> viewers = Arrays.asList(BaikeDetailActivity::getFitSize,
				ContentDetailActivity::getFitSize, OnLineWebViewHtmlActivity::getFitSize);
		// Each pair is a length and its expected size. One below each bound keeps the lower size
		// and the bound itself steps up; for example, 51199 gives 2 and 51200 gives 4.
		int[][] cases = { { 20479, 1 }, { 20480, 2 }, { 51199, 2 }, { 51200, 4 }, { 307199, 4 }, { 307200, 6 },
				{ 819199, 6 }, { 819200, 8 }, { 1048575, 8 }, { 1048576, 10 } };
		for (IntUnaryOperator fit : viewers) {
			for (int[] c : cases) {
				assertEquals("length " + c[0], c[1], fit.applyAsInt(c[0]));
			}
		}
	}

	@Test
	public void fileToBytesReadsWholeFileOrThrows() throws Exception {
		// 70000 random bytes from a fixed seed make runs repeatable, and the array must come back
		// byte for byte.
		byte[] data = new byte[70000];
		new Random(1).nextBytes(data);
		File file = tmp.newFile();
		Files.write(file.toPath(), data);
		List<Reader> viewers = Arrays.asList(BaikeDetailActivity::fileToBytes,
				ContentDetailActivity::fileToBytes, OnLineWebViewHtmlActivity::fileToBytes);
		for (Reader reader : viewers) {
			assertArrayEquals(data, reader.read(file));
			// A missing file and a directory must both raise IOException instead of returning
			// anything.
			for (File bad : new File[] { new File(tmp.getRoot(), "missing"), tmp.getRoot() }) {
				try {
					reader.read(bad);
					fail("no IOException for " + bad);
				} catch (IOException expected) {
				}
			}
		}
	}

	@Test
	public void zipImageDecodesPngOrGivesNull() throws Exception {
		File png = tmp.newFile("a.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<Function<String, Bitmap>> viewers = Arrays.asList(BaikeDetailActivity::ZipImage,
				ContentDetailActivity::ZipImage, OnLineWebViewHtmlActivity::ZipImage);
		for (Function<String, Bitmap> zip : viewers) {
			// A missing path must return null instead of throwing.
			assertNull(zip.apply(new File(tmp.getRoot(), "missing.png").getPath()));
			Bitmap bm = zip.apply(png.getPath());
			assertEquals(10, bm.getWidth());
			assertEquals(8, bm.getHeight());
		}
	}
}
