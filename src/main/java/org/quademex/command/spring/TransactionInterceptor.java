/*
 * Wraps each command invocation in a Spring-managed transaction. intercept opens one through the
 * configured PlatformTransactionManager and runs the rest of the chain. It then commits, or it
 * rolls back and rethrows when the chain throws.
 */
package org.quademex.command.spring;

import javax.sql.DataSource;

import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandFilterInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class TransactionInterceptor extends CommandFilterInterceptor implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(TransactionInterceptor.class);

    protected PlatformTransactionManager transactionManager;

    protected DataSource dataSource;

    /**
     * Every throwable from the chain, checked or unchecked, triggers a rollback. The original
     * throwable is rethrown unchanged unless the rollback itself fails.
     */
    public void intercept(ActionInvocation invocation) throws Throwable {
        TransactionStatus status = beginTransaction();
        try {
            invocation.invoke();
        } catch (Throwable ex) {
            completeTransactionAfterThrowing(status, ex);
            throw ex;
        }
        // Outside the try: a failed commit has already completed the transaction, so it is not
        // rolled back again and the commit exception propagates.
        commitTransaction(status);
    }

    protected TransactionStatus beginTransaction() {

        if (logger.isTraceEnabled()) {
            logger.trace("Begin transaction ..");
        }

        // A fresh DefaultTransactionDefinition means REQUIRED propagation and default isolation. A
        // transaction already bound to the thread is therefore joined rather than a new one
        // started.
        TransactionDefinition definition = new DefaultTransactionDefinition();
        return transactionManager.getTransaction(definition);
    }

    protected void commitTransaction(TransactionStatus status) {
        // If an overriding beginTransaction returns null, there is nothing to commit and the call
        // does nothing. The rollback path below keeps the same rule.
        if (status == null)
            return;

        if (logger.isTraceEnabled()) {
            logger.trace("Completing transaction ..");
        }

        transactionManager.commit(status);
    }

    protected void completeTransactionAfterThrowing(TransactionStatus status, Throwable ex) {
        if (status == null)
            return;

        if (logger.isTraceEnabled()) {
            logger.trace("Completing transaction after exception: " + ex);
        }

        // If rollback fails, its exception replaces the application's one. The original is logged
        // first and, for a TransactionSystemException, attached with initApplicationException so
        // that it stays reachable from the thrown exception.
        try {
            transactionManager.rollback(status);
        } catch (TransactionSystemException rollbackEx) {
            logger.error("Application exception overridden by rollback exception", ex);
            rollbackEx.initApplicationException(ex);
            throw rollbackEx;
        } catch (RuntimeException rollbackEx) {
            logger.error("Application exception overridden by rollback exception", ex);
            throw rollbackEx;
        } catch (Error error) {
            logger.error("Application exception overridden by rollback error", ex);
            throw error;
        }
    }

    public void afterPropertiesSet() throws Exception {
        // Only logs a warning; a missing transaction manager does not stop the bean from being
        // created.
        if (transactionManager == null && logger.isWarnEnabled()) {
            logger.warn("no transactionManager specified!!");
        }
    }

    public void setTransactionManager(PlatformTransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
