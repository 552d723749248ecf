package cn.lorvaria.jxonlineassist.webinterface;

import android.content.Context;

/**
 * Data fetching contract: results arrive through the GetDataBackcall rather than a return value,
 * so callers must not expect data when a call returns.
 */
public interface DataGeterAsy {
    /**
     * Request different types of data, can be implemented asynchronously
     *
     * @param info 信息，键值对 键:值
     * @param bcl  数据返回后执行的操作
     */
     void getData(String[][] info,
                         GetDataBackcall bcl, Context ct);



    /**
     * 请求列表数据时使用，专门方便于加载更多使用的,异步
     *
     * @param info 信息，键值对 键:值
     * @param bcl  数据返回后执行的操作
     */
     void getListData(String[][] info,
                         GetDataBackcall bcl, Context ct);

    /**
     * Takes the same key-value info rows and callback as the other requests.
     */
    void getCommentData(String[][] info,
                        GetDataBackcall bcl, Context ct);
}
