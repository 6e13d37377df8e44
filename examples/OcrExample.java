/*
 * Sends each command-line image path, as its file name and file URI, to the OCR service proxy and
 * prints the raw answer text.
 */
import java.io.File;

import kd.ai.cvp.mservice.CvpServiceFactory;
import kd.ai.cvp.mservice.OcrService;

/**
 * 示例：识别命令行给出的每张图片，打印AI平台的结果
 */
public class OcrExample {

    public static void main(String[] args) {
        OcrService ocrService = CvpServiceFactory.getService(OcrService.class);
        for (String path : args) {
            File image = new File(path);
            System.out.println(ocrService.distinguishOcrImage(image.getName(), image.toURI().toString(), ""));
        }
    }
}
