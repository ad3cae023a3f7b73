/*
 * Callback fired after a picture is deleted while viewing it large.
 */
package z.com.help3utils;

/** 看大图时删除了一张图片 */
public interface LookMulPicsdeleteListener {

	void lookdeleteMulpicsuccess();
}
