/*
 * TransactionInterceptor wraps each command in a transaction from the given manager. On in-memory
 * H2, an insert is committed when the action returns and rolled back when it throws; a commit
 * failure is rethrown as it is.
 */
package org.quademex.command.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;
import org.quademex.command.Action;
import org.quademex.command.CommandExecutor;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.support.DefaultTransactionStatus;

public class TransactionInterceptorTest {

	@Test
	public void commitsWhatTheCommandDidAndRollsBackWhenItThrows() throws Exception {
		// DriverManagerDataSource opens a new connection on each use, and DB_CLOSE_DELAY=-1 keeps
		// the in-memory database, and so the table, alive between those connections.
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:tx;DB_CLOSE_DELAY=-1");
		// Inside a transaction, JdbcTemplate uses the connection that DataSourceTransactionManager
		// bound to the thread for the same DataSource, so the action's insert joins the command's
		// transaction.
		final JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		jdbc.execute("create table item (name varchar(20))");
		TransactionInterceptor transactions = new TransactionInterceptor();
		transactions.setTransactionManager(new DataSourceTransactionManager(dataSource));
		// Called by hand, as a container would after setting properties.
		transactions.afterPropertiesSet();
		CommandExecutor executor = new CommandExecutor();
		executor.setInterceptors(Collections.singletonList(transactions));
		executor.setActions(Collections.<String, Action>singletonMap("insert", new Action<Request, Response>() {
			public Response execute(Request request) {
				jdbc.update("insert into item (name) values (?)", request.getToken());
				if ("fail".equals(request.getToken())) {
					throw new IllegalStateException("after the insert");
				}
				return new Response();
			}
		}));

		Request request = new Request();
		// One request is reused: its token is the inserted name, and fail makes the action throw
		// after its insert.
		request.setToken("kept");
		executor.process("insert", request);
		request.setToken("fail");
		try {
			executor.process("insert", request);
			fail("the action throws");
		} catch (IllegalStateException expected) {
			// The action's own exception reaches the caller after the rollback.
			assertEquals("after the insert", expected.getMessage());
		}

		// Only kept remains, since the fail row was rolled back.
		assertEquals(Collections.singletonList("kept"), jdbc.queryForList("select name from item", String.class));
	}

	@Test
	public void aFailedCommitPropagatesItsOwnException() throws Exception {
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:commit");
		TransactionInterceptor transactions = new TransactionInterceptor();
		// doCommit is overridden to fail, so the action succeeds and only the commit throws.
		transactions.setTransactionManager(new DataSourceTransactionManager(dataSource) {
			protected void doCommit(DefaultTransactionStatus status) {
				throw new TransactionSystemException("commit rejected");
			}
		});
		CommandExecutor executor = new CommandExecutor();
		executor.setInterceptors(Collections.singletonList(transactions));
		executor.setActions(Collections.<String, Action>singletonMap("ping", new Action<Request, Response>() {
			public Response execute(Request request) {
				return new Response();
			}
		}));

		try {
			executor.process("ping", new Request());
			fail("the commit fails");
		} catch (TransactionSystemException expected) {
			assertEquals("commit rejected", expected.getMessage());
		}
	}
}
