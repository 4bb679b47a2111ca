package com.huawei.bigdata.om.controller.api.common.data.rolling;

/**
 * ロールング処理の分類。（実行タイプ）
 * <p>
 *     ロールング処理の実行タイプを定義します。
 *
 *     <ol>
 *          <li>ROLLING: ロールアプリケーション. ロールング処理は単一インスタンスの停止または開始によって実行されます。</li>
 *          <li>NORMAL: ロールアプリケーションではありません. ロールング処理はサービスの包括的な停止またはすべてのインスタンスの開始によって実行されます。</li>
 *     </ol>
 * </p>
 */
public enum RollingType {

    /**
     * ロールアプリケーションモード
     */
    ROLLING,

    /**
     * ロールアプリケーションではないモード
     */
    NORMAL

}
