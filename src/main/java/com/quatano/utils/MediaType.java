package com.quatano.utils;

/**
 * Stream formats detected by MediaDecoder.
 */
public enum  MediaType {
      /* 标准媒体数据 */
      StdMedia,
      /* 以 type=/video= 标识的媒体数据 */
      CSMedia,
      /* 无效媒体类型 */
      UnkownMedia

}
