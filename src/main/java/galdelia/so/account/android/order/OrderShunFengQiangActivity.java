package galdelia.so.account.android.order;

/**
 * 顺路拼车（type 2）和国内快运（type 3）的抢单列表：与整车配送的相同，类型由extra type给出
 */
public class OrderShunFengQiangActivity extends OrderQiangActivity {
}
