/*
 * Formats a caller may name for an image; the test passes PNG.
 */
package kd.ai.cvp.common.Enum;

/**
 * 待识别图片的格式
 */
public enum DistingushFileTypeEnum {
    PNG, JPG
}
