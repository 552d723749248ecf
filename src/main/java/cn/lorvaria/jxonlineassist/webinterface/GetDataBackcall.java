/*
 * Callback handed to DataGeterAsy requests; success and error results both arrive as untyped
 * Objects.
 */
package cn.lorvaria.jxonlineassist.webinterface;

public interface GetDataBackcall {
    /**
     * 数据请求返回后执行的操作类
     */
    void backcall(Object obj);

    void errorBackcall(Object obj);
}
